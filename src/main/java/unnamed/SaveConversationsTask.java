/*
 * Merges a list of conversations into the repository on a background task, then rebuilds the inbox
 * service's list from what the database holds. onPostExecute matches each stored conversation to
 * one the service already holds by conversationId and builds the replacement list in the stored
 * order.
 */
package unnamed;

import com.norsafen.pingtune.framework.AsyncTaskWrapper;
import com.norsafen.pingtune.framework.AsyncTaskWrapper$ThreadMode;
import com.norsafen.pingtune.messaging.Conversation;
import com.norsafen.pingtune.model.legacy.Repository;
import com.norsafen.pingtune.service.InboxService;

import java.util.ArrayList;
import java.util.List;

/** Merges the server's conversations into the database, then shows the stored list */
public class SaveConversationsTask extends AsyncTaskWrapper<Void, Void, List<Conversation>> {
    final InboxService inboxService;
    final List<Conversation> conversations;

    public SaveConversationsTask(InboxService inboxService, AsyncTaskWrapper$ThreadMode mode,
                                 List<Conversation> conversations) {
        super(mode);
        this.inboxService = inboxService;
        this.conversations = conversations;
    }

    @Override
    protected List<Conversation> doInBackground(Void... params) {
        Repository repository = InboxService.getRepository(inboxService);
        repository.mergeConversationsIntoDB(conversations);
        return repository.getConversationsFromDB();
    }

    /**
     * A conversation already held in memory is kept, with the stored values copied in, so its
     * loaded messages and its observers (an open chat) stay with the inbox.
     */
    @Override
    protected void onPostExecute(List<Conversation> stored) {
        List<Conversation> result = new ArrayList<>();
        // The service's monitor is held while its current list is scanned and the held objects are
        // updated.
        synchronized (inboxService) {
            for (Conversation c : stored) {
                Conversation held = null;
                // A linear scan for every stored conversation, so the cost is stored times held
                // comparisons; the first equal id wins.
                for (Conversation h : inboxService.getConversations()) {
                    if (h.conversationId.equals(c.conversationId)) {
                        held = h;
                        break;
                    }
                }
                // A stored conversation with no held match, e.g. one new from the server, goes
                // into the list as read from the database.
                if (held == null) {
                    result.add(c);
                } else {
                    // Only these nine fields are copied; every other field of the held object
                    // keeps its value.
                    held.title = c.title;
                    held.createdAt = c.createdAt;
                    held.updatedAt = c.updatedAt;
                    held.artworkUrl = c.artworkUrl;
                    held.thumbnailUrl = c.thumbnailUrl;
                    held.numberOfMembers = c.numberOfMembers;
                    held.inboxSenderLabel = c.inboxSenderLabel;
                    held.sender = c.sender;
                    held.conversationRead = c.conversationRead;
                    result.add(held);
                }
            }
        }
        // A conversation held before but absent from the stored list is not carried into result.
        InboxService.invokeReplaceConversations(inboxService, result);
    }
}
