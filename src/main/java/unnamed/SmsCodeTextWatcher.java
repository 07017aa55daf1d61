/*
 * Text watcher that toggles the given submit button's visibility after every change of the code
 * field.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import com.norsafen.pingtune.legacyui.fragments.VerificationSmsFragment;

/**
 * Shows the code screen's submit button while the code field has text.
 */
public class SmsCodeTextWatcher implements TextWatcher {
    final VerificationSmsFragment fragment;
    final RelativeLayout submitButton;

    public SmsCodeTextWatcher(VerificationSmsFragment fragment, RelativeLayout submitButton) {
        this.fragment = fragment;
        this.submitButton = submitButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // INVISIBLE rather than GONE keeps the button's space in the layout, so nothing shifts
        // when it appears; one character is enough to show it.
        submitButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
