/*
 * Volley listener for the send-ping answer; it ignores the returned JSON and has the conversation
 * fetch its data from the server again, asynchronously.
 */
package unnamed;

import com.android.volley.Response;
import com.norsafen.pingtune.messaging.Conversation;

import org.json.JSONObject;

/** The ping was sent: the server's list replaces the pending copy */
public class SendPingSuccessListener implements Response.Listener<JSONObject> {
    final Conversation conversation;

    public SendPingSuccessListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onResponse(JSONObject response) {
        conversation.fetchDataFromServerAsync();
    }
}
