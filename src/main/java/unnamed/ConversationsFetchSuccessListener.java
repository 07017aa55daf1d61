/*
 * Handles a successful conversations fetch. The fetch time is recorded on the service before the
 * conversations are handed to it to save.
 */
package unnamed;

import com.android.volley.Response;
import com.norsafen.pingtune.service.InboxService;
import com.norsafen.pingtune.service.InboxService$InboxPojo;

/** The server's conversations arrived: note the time and store them */
public class ConversationsFetchSuccessListener implements Response.Listener<InboxService$InboxPojo> {
    final InboxService inboxService;

    public ConversationsFetchSuccessListener(InboxService inboxService) {
        this.inboxService = inboxService;
    }

    @Override
    public void onResponse(InboxService$InboxPojo pojo) {
        // Wall-clock time when the response is handled, not when the request was sent.
        InboxService.setLastFetchTime(inboxService, System.currentTimeMillis());
        InboxService.invokeStartSaveConversations(inboxService, pojo.conversations);
    }
}
