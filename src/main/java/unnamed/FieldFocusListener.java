/*
 * Checks one registration field each time it loses focus, using the pattern and icon resources it
 * was built with; gaining focus is ignored. The field is compared by reference with the fragment's
 * username and email fields to pick the error message, and any other field gets the password
 * message. Every loss of focus ends with the fragment's username check for this field, whatever
 * the result of the pattern check.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.norsafen.pingtune.legacyui.fragments.RegistrationFragment;
import com.norsafen.pingtune.prod.R;

import java.util.regex.Pattern;

/**
 * Checks a registration field when it loses focus: non-empty text that does not match gets the
 * error icon and the field's error message, anything else the normal icon. A username is then
 * looked up on the server.
 */
public class FieldFocusListener implements View.OnFocusChangeListener {
    final RegistrationFragment fragment;
    final EditText field;
    final Pattern pattern;
    final int errorResId;
    final int okResId;

    public FieldFocusListener(RegistrationFragment fragment, EditText field, Pattern pattern, int errorResId, int okResId) {
        this.fragment = fragment;
        this.field = field;
        this.pattern = pattern;
        this.errorResId = errorResId;
        this.okResId = okResId;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            return;
        }
        String text = field.getText().toString();
        // find() accepts a match anywhere in the text unless the pattern is anchored. Empty text
        // never counts as an error and gets the ok icon.
        if (text.length() > 0 && !pattern.matcher(text).find()) {
            // The icon goes on the left edge. The zeros clear the top, right and bottom drawables.
            field.setCompoundDrawablesWithIntrinsicBounds(errorResId, 0, 0, 0);
            int messageId;
            if (field == RegistrationFragment.getUsernameField(fragment)) {
                messageId = R.string.register_username_invalid;
            } else if (field == RegistrationFragment.getEmailField(fragment)) {
                messageId = R.string.register_email_invalid;
            } else {
                messageId = R.string.register_password_invalid;
            }
            RegistrationFragment.invokeShowError(fragment, fragment.getResources().getString(messageId));
        } else {
            field.setCompoundDrawablesWithIntrinsicBounds(okResId, 0, 0, 0);
        }
        RegistrationFragment.invokeCheckUsername(fragment, field);
    }
}
