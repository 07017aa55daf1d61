/*
 * Handles a failed server-side conversation delete by logging the error under the InboxService
 * tag. No retry is made, and local data is left as it is.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.service.InboxService;
import com.norsafen.pingtune.utils.L;

/** The server delete failed; the conversation stays deleted locally */
public class DeleteConversationErrorListener implements Response.ErrorListener {
    final InboxService inboxService;

    public DeleteConversationErrorListener(InboxService inboxService) {
        this.inboxService = inboxService;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        L.e(InboxService.TAG, "Failed to delete conversation on the server: " + error);
    }
}
