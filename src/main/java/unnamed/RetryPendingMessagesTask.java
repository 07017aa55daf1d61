/*
 * Collects a conversation's pending messages, then sends each of them again. The scan holds the
 * conversation's lock and copies into a new list. Sending then walks that copy, not the live
 * message list.
 */
package unnamed;

import com.norsafen.pingtune.framework.AsyncTaskWrapper;
import com.norsafen.pingtune.framework.AsyncTaskWrapper$ThreadMode;
import com.norsafen.pingtune.messaging.Conversation;
import com.norsafen.pingtune.messaging.Message;

import java.util.ArrayList;
import java.util.List;

/** Sends every pending message of a conversation again, in their order */
public class RetryPendingMessagesTask extends AsyncTaskWrapper<Void, Void, List<Message>> {
    final Conversation conversation;

    public RetryPendingMessagesTask(Conversation conversation, AsyncTaskWrapper$ThreadMode mode) {
        super(mode);
        this.conversation = conversation;
    }

    @Override
    protected List<Message> doInBackground(Void... params) {
        List<Message> pending = new ArrayList<>();
        synchronized (conversation) {
            for (Message message : Conversation.getMessageList(conversation)) {
                if (message.pending) {
                    pending.add(message);
                }
            }
        }
        return pending;
    }

    /**
     * The messages are already in the list, so they are not added again.
     */
    @Override
    protected void onPostExecute(List<Message> pending) {
        for (int i = 0; i < pending.size(); i++) {
            // The loop index goes as the third argument, so the first pending message gets 0, the
            // second 1, and so on.
            conversation.sendMessageToConversationAsync(pending.get(i), false, i);
        }
    }
}
