/*
 * Handles the server's reply to a conversation delete. The response body is ignored, and only an
 * info line is logged under the InboxService tag.
 */
package unnamed;

import com.android.volley.Response;
import com.norsafen.pingtune.service.InboxService;
import com.norsafen.pingtune.utils.L;

import org.json.JSONObject;

/** The server deleted the conversation; it is already gone locally */
public class DeleteConversationSuccessListener implements Response.Listener<JSONObject> {
    final InboxService inboxService;

    public DeleteConversationSuccessListener(InboxService inboxService) {
        this.inboxService = inboxService;
    }

    @Override
    public void onResponse(JSONObject response) {
        L.i(InboxService.TAG, "Conversation deleted on the server");
    }
}
