/*
 * Acts only at the end of the close animation: isSearchViewOpen is cleared and the keyboard hidden
 * once the drop-down has finished moving, not while it slides.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.norsafen.pingtune.legacyui.BaseActivity;

/**
 * The search drop-down has closed: the keyboard goes away.
 */
public class SearchCloseAnimationListener extends AnimatorListenerAdapter {
    final BaseActivity activity;

    public SearchCloseAnimationListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.isSearchViewOpen = false;
        activity.hideSoftKeyboard();
    }
}
