/*
 * Text watcher shared by the login fields. Only afterTextChanged acts: it asks
 * LoginFragment.refreshSubmitState to decide about the submit button from the fields as they now
 * are, so the edited text is not read here.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.norsafen.pingtune.legacyui.fragments.LoginFragment;

/**
 * Watches both login fields; every change re-evaluates whether the submit button shows.
 */
public class LoginFieldWatcher implements TextWatcher {
    final LoginFragment fragment;

    public LoginFieldWatcher(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        LoginFragment.refreshSubmitState(fragment);
    }
}
