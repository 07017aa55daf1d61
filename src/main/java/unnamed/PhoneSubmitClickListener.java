/*
 * Handles the phone screen's submit button. It hides the keyboard, then PhoneUtils parses the
 * typed text against the SIM country. A failed parse shows a failure dialog. A good parse shows a
 * progress dialog and sends the verification request with the parsed number. Nothing in this class
 * closes that progress dialog.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.norsafen.pingtune.contactsimport.PhoneUtils;
import com.norsafen.pingtune.legacyui.BaseActivity;
import com.norsafen.pingtune.legacyui.fragments.MessageDialogFragment;
import com.norsafen.pingtune.legacyui.fragments.ProgressDialogFragment;
import com.norsafen.pingtune.legacyui.fragments.VerificationPhoneFragment;
import com.norsafen.pingtune.prod.R;

/**
 * Submits the phone number for verification. The number is read in the SIM's country; one that
 * does not parse as a valid number is refused with a dialog and nothing is sent.
 */
public class PhoneSubmitClickListener implements View.OnClickListener {
    final VerificationPhoneFragment fragment;

    public PhoneSubmitClickListener(VerificationPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = fragment.getActivity();
        ((BaseActivity) activity).hideSoftKeyboard();
        PhoneNumber phoneNumber = PhoneUtils.getPhoneNumberObject(
                VerificationPhoneFragment.getPhoneCodeField(fragment).getText().toString(),
                VerificationPhoneFragment.getSimCountry(fragment));
        // A null from PhoneUtils means no usable number; the field keeps its text so the user can
        // correct it and submit again.
        if (phoneNumber == null) {
            MessageDialogFragment.showDialog(activity.getSupportFragmentManager(), activity,
                    R.string.failed, R.string.invalid_phone_number, true);
        } else {
            ProgressDialogFragment.showDialog(activity.getSupportFragmentManager());
            VerificationPhoneFragment.invokeSendVerificationRequest(fragment, phoneNumber);
        }
    }
}
