/*
 * Animator listener paired with a fade of LoginFragment's submit button; the enabled flag fixed at
 * construction decides how the button is wired.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.RelativeLayout;

import com.norsafen.pingtune.legacyui.fragments.LoginFragment;

/**
 * Wires the login submit button when its fade starts: a fade in makes it submit, a fade out
 * leaves it without a click listener and not clickable.
 */
public class SubmitAnimationListener extends AnimatorListenerAdapter {
    final LoginFragment fragment;
    final boolean enabled;

    public SubmitAnimationListener(LoginFragment fragment, boolean enabled) {
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Acting at the start means a fading-out button stops taking clicks at once, before the
        // fade ends.
        RelativeLayout submitButton = LoginFragment.getSubmitButton(fragment);
        submitButton.setOnClickListener(enabled ? LoginFragment.getSubmitClickListener(fragment) : null);
        submitButton.setClickable(enabled);
    }
}
