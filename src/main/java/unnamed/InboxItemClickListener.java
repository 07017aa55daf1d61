/*
 * Opens the chat for a tapped inbox row. The list position indexes the InboxService's
 * conversations directly, so the adapter's rows must be in the service's order. The conversation
 * is marked read before the chat activity starts.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.norsafen.pingtune.activity.ChatActivity;
import com.norsafen.pingtune.fragment.InboxFragment;
import com.norsafen.pingtune.messaging.Conversation;
import com.norsafen.pingtune.service.InboxService;

/** Marks the tapped conversation read and opens its chat */
public class InboxItemClickListener implements AdapterView.OnItemClickListener {
    final InboxFragment fragment;

    public InboxItemClickListener(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InboxService inboxService = InboxFragment.getInboxService(fragment);
        Conversation conversation = inboxService.getConversation(position);
        // The read flag is set by conversation id, not by position.
        inboxService.markConversationReadStatus(conversation.conversationId, true);
        fragment.startActivity(ChatActivity.build(fragment.getActivity(), conversation.conversationId));
    }
}
