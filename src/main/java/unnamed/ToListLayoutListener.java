/*
 * Runs on every global layout of the send-to screen. It first brings the "To:" container's
 * visibility in line with the selection count. On a later pass it sets the contacts list's top
 * padding to the layout's top margin plus the container's height.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.norsafen.pingtune.fragment.SendToFragment;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Shows the "To:" strip only while contacts are picked, and keeps the top of the contacts list
 * below it (and below the search drop-down's margin).
 */
public class ToListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SendToFragment fragment;

    public ToListLayoutListener(SendToFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        View container = SendToFragment.getToListContainer(fragment);
        StickyListHeadersListView listView = SendToFragment.getContactsListView(fragment);
        // Both views may not exist yet, or may be gone, when a layout pass fires; nothing changes
        // until both are present.
        if (container == null || listView == null) {
            return;
        }

        // One or more selected contacts shows the strip; zero hides it completely with GONE, so it
        // takes no height.
        int visibility = SendToFragment.getSelectedCount(fragment) > 0 ? View.VISIBLE : View.GONE;
        if (container.getVisibility() != visibility) {
            // The next layout pass calls back here with the new height.
            container.setVisibility(visibility);
            return;
        }

        RelativeLayout.LayoutParams params = SendToFragment.getToListLayoutParams(fragment);
        // For example, a top margin of 8 and a visible strip 48 high give a padding of 56; with
        // the strip gone the padding is just 8, and a missing LayoutParams counts as a margin of
        // 0.
        int top = (params != null ? params.topMargin : 0)
                + (visibility == View.VISIBLE ? container.getHeight() : 0);
        // Only a change, so this does not start layout passes forever.
        if (listView.getPaddingTop() != top) {
            listView.setPadding(listView.getPaddingLeft(), top, listView.getPaddingRight(),
                    listView.getPaddingBottom());
        }
    }
}
