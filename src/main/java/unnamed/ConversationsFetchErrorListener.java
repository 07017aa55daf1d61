/*
 * Handles a failed conversations fetch from the InboxService by logging the Volley error under the
 * service's tag. Nothing is retried here and no stored state changes.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.service.InboxService;
import com.norsafen.pingtune.utils.L;

/** The inbox keeps the conversations it has when the server cannot be reached */
public class ConversationsFetchErrorListener implements Response.ErrorListener {
    final InboxService inboxService;

    public ConversationsFetchErrorListener(InboxService inboxService) {
        this.inboxService = inboxService;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        L.e(InboxService.TAG, "Failed to fetch conversations: " + error);
    }
}
