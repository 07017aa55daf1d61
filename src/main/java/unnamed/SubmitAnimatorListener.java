/*
 * Mirrors SubmitAnimationListener for RegistrationFragment's submit button; the valid flag is
 * fixed when the listener is built, so each fade needs its own listener.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.RelativeLayout;

import com.norsafen.pingtune.legacyui.fragments.RegistrationFragment;

/**
 * Wires the registration submit button when its fade starts: a valid form makes it submit, an
 * invalid one leaves it without a click listener and not clickable.
 */
public class SubmitAnimatorListener extends AnimatorListenerAdapter {
    final RegistrationFragment fragment;
    final boolean valid;

    public SubmitAnimatorListener(RegistrationFragment fragment, boolean valid) {
        this.fragment = fragment;
        this.valid = valid;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        RelativeLayout submitButton = RegistrationFragment.getSubmitButton(fragment);
        // Wiring at the start of the fade means an invalid form's button stops taking clicks at
        // once, even while it is still visible.
        submitButton.setOnClickListener(valid ? RegistrationFragment.getSubmitClickListener(fragment) : null);
        submitButton.setClickable(valid);
    }
}
