package unnamed;

import com.norsafen.pingtune.framework.AsyncTaskWrapper;
import com.norsafen.pingtune.framework.AsyncTaskWrapper$ThreadMode;
import com.norsafen.pingtune.messaging.Conversation;
import com.norsafen.pingtune.service.InboxService;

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

    @Override
    protected void onPostExecute(List<Conversation> conversations) {
        InboxService.invokeReplaceConversations(inboxService, conversations);
    }
}
