/*
 * Runnable for one received message on a given conversation, in a fixed order: update the
 * conversation, run the unread check, then maybe fetch it again.
 */
package unnamed;

import com.norsafen.pingtune.messaging.Conversation;
import com.norsafen.pingtune.service.InboxService;

/** A pushed message: mark its conversation unread, and refresh it if a chat shows it */
public class AddConversationToInboxRunnable implements Runnable {
    final InboxService inboxService;
    final Conversation conversation;

    public AddConversationToInboxRunnable(InboxService inboxService, Conversation conversation) {
        this.inboxService = inboxService;
        this.conversation = conversation;
    }

    @Override
    public void run() {
        // Runs first, so the unread check that follows sees this conversation's new state.
        conversation.onMessageReceived();
        inboxService.checkForUnreadConversationsThenNotifyIfReq();
        // Only a conversation whose messages were loaded is fetched again.
        if (conversation.isReadyForDisplay()) {
            conversation.fetchDataFromServerAsync();
        }
    }
}
