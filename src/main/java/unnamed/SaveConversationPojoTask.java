/*
 * Writes a conversation's fetched messages and members to the repository on a background task,
 * then hands freshly read rows back to the conversation. doInBackground merges first and reads
 * afterwards, so the lists it returns already include what was just written; onPostExecute passes
 * the new pojo to Conversation.invokeApplyPojo.
 */
package unnamed;

import com.norsafen.pingtune.framework.AsyncTaskWrapper;
import com.norsafen.pingtune.framework.AsyncTaskWrapper$ThreadMode;
import com.norsafen.pingtune.messaging.Conversation;
import com.norsafen.pingtune.messaging.Conversation$ConversationPojo;
import com.norsafen.pingtune.model.legacy.Repository;

/** Merges the server's messages and members into the database, then shows the stored rows */
public class SaveConversationPojoTask extends AsyncTaskWrapper<Void, Void, Conversation$ConversationPojo> {
    final Conversation conversation;
    final Conversation$ConversationPojo pojo;

    public SaveConversationPojoTask(Conversation conversation, AsyncTaskWrapper$ThreadMode mode,
                                    Conversation$ConversationPojo pojo) {
        super(mode);
        this.conversation = conversation;
        this.pojo = pojo;
    }

    /**
     * Messages already stored keep their rows, so the conversation is re-read to hold the stored
     * objects.
     */
    @Override
    protected Conversation$ConversationPojo doInBackground(Void... params) {
        Repository repository = Conversation.getRepository(conversation);
        repository.mergeMessagesIntoDB(conversation, pojo);
        // The member count comes from the incoming pojo, not from the database, since only
        // messages and members are read back.
        return new Conversation$ConversationPojo(
                repository.getMessagesFromDb(conversation.conversationId),
                repository.getMembersFromDb(conversation.conversationId),
                pojo.numberOfMembers);
    }

    @Override
    protected void onPostExecute(Conversation$ConversationPojo stored) {
        Conversation.invokeApplyPojo(conversation, stored);
    }
}
