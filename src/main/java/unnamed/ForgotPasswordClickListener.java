/*
 * Passes a tap on the login screen's forgot-password link to the fragment's listener. The listener
 * is read on each click, and nothing on the fragment itself changes.
 */
package unnamed;

import android.view.View;

import com.norsafen.pingtune.legacyui.fragments.LoginFragment;

/**
 * The login screen's "forgot password" link: the host shows the forgotten-password page.
 */
public class ForgotPasswordClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    public ForgotPasswordClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        LoginFragment.getListener(fragment).onForgottenPassword();
    }
}
