/*
 * Success callback of the conversation's message-list request. The server's ConversationPojo goes
 * through invokeApplyPojoAndSave, unlike the database load in LoadConversationFromDbTask, which
 * only applies.
 */
package unnamed;

import com.android.volley.Response;
import com.norsafen.pingtune.messaging.Conversation;
import com.norsafen.pingtune.messaging.Conversation$ConversationPojo;

/** The server's copy of the conversation arrived: store it, then show it */
public class ListMessagesSuccessListener implements Response.Listener<Conversation$ConversationPojo> {
    final Conversation conversation;

    public ListMessagesSuccessListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onResponse(Conversation$ConversationPojo pojo) {
        Conversation.invokeApplyPojoAndSave(conversation, pojo);
    }
}
