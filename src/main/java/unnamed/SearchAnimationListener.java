/*
 * Forwards each frame of the activity's search drop-down animation to SendToFragment by setting
 * the top margin of its contact strip to the animated value.
 */
package unnamed;

import android.widget.RelativeLayout;

import com.norsafen.pingtune.fragment.SendToFragment;
import com.norsafen.pingtune.legacyui.BaseActivity$SearchAnimationListener;

/** Moves the "To:" strip down with the activity's search drop-down as it opens and closes */
public class SearchAnimationListener implements BaseActivity$SearchAnimationListener {
    final SendToFragment fragment;

    public SearchAnimationListener(SendToFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSearchAnimationUpdate(int value, int fromValue, int toValue) {
        RelativeLayout.LayoutParams params = SendToFragment.getToListLayoutParams(fragment);
        // The frame is skipped when the fragment returns no layout params.
        if (params != null) {
            // The range arguments are ignored; only the current value is used.
            params.topMargin = value;
            SendToFragment.getToListContainer(fragment).setLayoutParams(params);
        }
    }
}
