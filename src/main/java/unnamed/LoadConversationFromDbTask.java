/*
 * Loads a conversation from the local database. doInBackground builds a ConversationPojo from the
 * stored messages and members, and onPostExecute hands it to the conversation through
 * invokeApplyPojo. Where each step runs is set by the ThreadMode passed to AsyncTaskWrapper.
 * Unlike ListMessagesSuccessListener, the data is applied without being saved again.
 */
package unnamed;

import com.norsafen.pingtune.framework.AsyncTaskWrapper;
import com.norsafen.pingtune.framework.AsyncTaskWrapper$ThreadMode;
import com.norsafen.pingtune.messaging.Conversation;
import com.norsafen.pingtune.messaging.Conversation$ConversationPojo;
import com.norsafen.pingtune.model.legacy.Repository;

/** Reads a conversation's stored messages and members */
public class LoadConversationFromDbTask extends AsyncTaskWrapper<Void, Void, Conversation$ConversationPojo> {
    final Conversation conversation;

    public LoadConversationFromDbTask(Conversation conversation, AsyncTaskWrapper$ThreadMode mode) {
        super(mode);
        this.conversation = conversation;
    }

    /**
     * The member count is the stored column; the rows come back in the order they were saved.
     */
    @Override
    protected Conversation$ConversationPojo doInBackground(Void... params) {
        // Both queries are keyed by the conversation's id, so messages and members come from the
        // same conversation.
        Repository repository = Conversation.getRepository(conversation);
        return new Conversation$ConversationPojo(
                repository.getMessagesFromDb(conversation.conversationId),
                repository.getMembersFromDb(conversation.conversationId),
                conversation.numberOfMembers);
    }

    @Override
    protected void onPostExecute(Conversation$ConversationPojo pojo) {
        Conversation.invokeApplyPojo(conversation, pojo);
    }
}
