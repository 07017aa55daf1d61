/*
 * Loads the stored conversations and merges them with those InboxService already holds in memory,
 * matching by conversationId. The merged list then replaces the inbox's list. The database read
 * runs in doInBackground. The merge reads the service's list while holding the service's own lock.
 */
package unnamed;

import com.norsafen.pingtune.framework.AsyncTaskWrapper;
import com.norsafen.pingtune.framework.AsyncTaskWrapper$ThreadMode;
import com.norsafen.pingtune.messaging.Conversation;
import com.norsafen.pingtune.service.InboxService;

import java.util.ArrayList;
import java.util.List;

/** Loads the stored conversations into the inbox */
public class LoadConversationsTask extends AsyncTaskWrapper<Void, Void, List<Conversation>> {
    final InboxService inboxService;

    public LoadConversationsTask(InboxService inboxService, AsyncTaskWrapper$ThreadMode mode) {
        super(mode);
        this.inboxService = inboxService;
    }

    @Override
    protected List<Conversation> doInBackground(Void... params) {
        return InboxService.getRepository(inboxService).getConversationsFromDB();
    }

    /**
     * Conversations taken into memory meanwhile (a chat opened at start) are kept, so the chat and
     * the inbox hold the same instance; the stored ones follow.
     */
    @Override
    protected void onPostExecute(List<Conversation> conversations) {
        List<Conversation> result = new ArrayList<>();
        synchronized (inboxService) {
            result.addAll(inboxService.getConversations());
            // A stored conversation is added only if no held one has its id. Example: held [A] and
            // stored [A, B] give [A as the held instance, B].
            for (Conversation c : conversations) {
                boolean held = false;
                for (Conversation h : result) {
                    held |= h.conversationId.equals(c.conversationId);
                }
                if (!held) {
                    result.add(c);
                }
            }
        }
        // Called after the lock is released, with the merged list.
        InboxService.invokeReplaceConversations(inboxService, result);
    }
}
