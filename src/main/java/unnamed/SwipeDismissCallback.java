/*
 * Lets every inbox row be swiped away and turns each swipe into an asynchronous delete of those
 * conversations through the fragment's inbox service.
 */
package unnamed;

import android.widget.ListView;

import com.example.android.swipedismiss.SwipeDismissListViewTouchListener;
import com.norsafen.pingtune.fragment.InboxFragment;

/** A conversation swiped off the inbox is deleted, locally and on the server */
public class SwipeDismissCallback implements SwipeDismissListViewTouchListener.DismissCallbacks {
    final InboxFragment fragment;

    public SwipeDismissCallback(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canDismiss(int position) {
        // No row is protected: every position may be swiped.
        return true;
    }

    /**
     * List positions are inbox indexes; the service notifies its observers, which redraws the list.
     */
    @Override
    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
        // The positions array goes on unchanged, in the highest-first order the swipe listener
        // gives.
        InboxFragment.getInboxService(fragment).deleteConversationsAsync(reverseSortedPositions);
    }
}
