/*
 * Attached to the fade-in of the registration error text. When the fade starts it makes the view
 * visible, because a fade on a hidden view would show nothing. It then sets the fragment's
 * error-shown flag.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

import com.norsafen.pingtune.legacyui.fragments.RegistrationFragment;

/**
 * Makes the registration error line visible as its fade-in starts, and records that it is shown,
 * so later errors only change its text.
 */
public class ErrorAnimatorListener extends AnimatorListenerAdapter {
    final RegistrationFragment fragment;
    final TextView errorView;

    public ErrorAnimatorListener(RegistrationFragment fragment, TextView errorView) {
        this.fragment = fragment;
        this.errorView = errorView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        errorView.setVisibility(View.VISIBLE);
        RegistrationFragment.setErrorShown(fragment, true);
    }
}
