/*
 * Re-checks one registration field after every edit. A match only restores the field's ok icon,
 * and a mismatch sets no icon here. Editing the username clears its taken flag, and the fragment's
 * submit state is refreshed after every change, matching or not.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.norsafen.pingtune.legacyui.fragments.RegistrationFragment;

import java.util.regex.Pattern;

/**
 * Watches one registration field. Text that matches the field's pattern gets the field's normal
 * icon back; an edited username is no longer known to be taken. The form is then re-checked.
 */
public class FieldTextWatcher implements TextWatcher {
    final RegistrationFragment fragment;
    final Pattern pattern;
    final EditText field;
    final int okResId;

    public FieldTextWatcher(RegistrationFragment fragment, Pattern pattern, EditText field, int okResId) {
        this.fragment = fragment;
        this.pattern = pattern;
        this.field = field;
        this.okResId = okResId;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // As in the focus check, find() accepts a match anywhere in the text.
        if (pattern.matcher(s.toString()).find()) {
            field.setCompoundDrawablesWithIntrinsicBounds(okResId, 0, 0, 0);
        }
        // This is a reference comparison, so only the fragment's username EditText clears the
        // taken flag.
        if (field == RegistrationFragment.getUsernameField(fragment)) {
            RegistrationFragment.setUsernameTaken(fragment, false);
        }
        RegistrationFragment.refreshSubmitState(fragment);
    }
}
