/*
 * Volley error listener for sending a ping in a Conversation, built like the message one but with
 * its own log text and string resource.
 */
package unnamed;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.messaging.Conversation;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.utils.L;

/** The ping stays pending, so the chat can offer to retry it */
public class SendPingErrorListener implements Response.ErrorListener {
    final Conversation conversation;

    public SendPingErrorListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        L.e(Conversation.TAG, "Failed to send ping: " + error);
        // The application instance is the context, since this listener holds no screen.
        Toast.makeText(PingTuneApplication.getInstance(), R.string.send_ping_error_message, Toast.LENGTH_SHORT).show();
        // Observers are notified, though this listener changes none of the conversation's data.
        conversation.observableHook.notifyObservers();
    }
}
