/*
 * Text watcher on the phone verification screen's number field.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.norsafen.pingtune.legacyui.fragments.VerificationPhoneFragment;

/**
 * Shows the phone screen's submit button while the number field has text.
 */
public class PhoneCodeTextWatcher implements TextWatcher {
    final VerificationPhoneFragment fragment;

    public PhoneCodeTextWatcher(VerificationPhoneFragment fragment) {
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
        // Any non-empty text shows the button, even one character; INVISIBLE keeps the button's
        // layout space, unlike GONE. Checking the number is left to the submit click.
        VerificationPhoneFragment.getSubmitButton(fragment).setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
