/*
 * Drives BaseActivity's search drop-down frame by frame as a ValueAnimator update listener, built
 * with the animation's start and end values so both can be forwarded on every frame.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.norsafen.pingtune.legacyui.BaseActivity;
import com.norsafen.pingtune.legacyui.BaseActivity$SearchAnimationListener;

/**
 * Moves the search drop-down as the animation runs: the value is how much of it shows, so its top
 * margin is the value less its height. The value and the range are then passed on to the
 * activity's search animation listener, if one is set.
 */
public class SearchAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BaseActivity activity;
    final int fromValue;
    final int toValue;

    public SearchAnimationUpdateListener(BaseActivity activity, int fromValue, int toValue) {
        this.activity = activity;
        this.fromValue = fromValue;
        this.toValue = toValue;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, as ValueAnimator.ofInt does; any other type
        // fails this cast.
        int value = (Integer) animation.getAnimatedValue();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity.searchLayout.getLayoutParams();
        // For example, a layout 200 px tall at value 50 gets a top margin of -150, leaving 50 px
        // in view; value 200 gives margin 0.
        params.topMargin = value - activity.searchLayout.getHeight();
        activity.searchLayout.setLayoutParams(params);

        BaseActivity$SearchAnimationListener listener = BaseActivity.getSearchAnimationListener(activity);
        if (listener != null) {
            listener.onSearchAnimationUpdate(value, fromValue, toValue);
        }
    }
}
