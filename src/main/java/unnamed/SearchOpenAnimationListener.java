/*
 * Acts only at the end of the open animation: isSearchViewOpen becomes true and the activity's
 * searchEditText gets the keyboard once the drop-down has finished sliding in.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.norsafen.pingtune.legacyui.BaseActivity;

/**
 * The search drop-down has opened: its field gets the keyboard.
 */
public class SearchOpenAnimationListener extends AnimatorListenerAdapter {
    final BaseActivity activity;

    public SearchOpenAnimationListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.isSearchViewOpen = true;
        activity.showSoftKeyboard(activity.searchEditText);
    }
}
