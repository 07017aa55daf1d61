/*
 * Error callback of the conversation's message-list request: it only logs the conversation id and
 * the Volley error, so the conversation's messages and views stay as they were.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.messaging.Conversation;
import com.norsafen.pingtune.utils.L;

/** The conversation keeps the messages it holds when the server cannot be reached */
public class ListMessagesErrorListener implements Response.ErrorListener {
    final Conversation conversation;

    public ListMessagesErrorListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        L.e(Conversation.TAG, "Failed to fetch conversation " + conversation.conversationId + ": " + error);
    }
}
