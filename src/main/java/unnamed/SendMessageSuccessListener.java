/*
 * Volley listener for the send-message answer; the returned JSON is ignored and the conversation
 * instead fetches its data from the server again, asynchronously.
 */
package unnamed;

import com.android.volley.Response;
import com.norsafen.pingtune.messaging.Conversation;

import org.json.JSONObject;

/** The message was sent: the server's list replaces the pending copy */
public class SendMessageSuccessListener implements Response.Listener<JSONObject> {
    final Conversation conversation;

    public SendMessageSuccessListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onResponse(JSONObject response) {
        conversation.fetchDataFromServerAsync();
    }
}
