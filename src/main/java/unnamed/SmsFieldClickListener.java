/*
 * Click listener for VerificationSmsFragment's code field; it assumes the fragment's activity is a
 * BaseActivity, fails the cast otherwise, and passes the field to showSoftKeyboard.
 */
package unnamed;

import android.view.View;

import com.norsafen.pingtune.legacyui.BaseActivity;
import com.norsafen.pingtune.legacyui.fragments.VerificationSmsFragment;

/**
 * A tap on the code field brings up the keyboard for it.
 */
public class SmsFieldClickListener implements View.OnClickListener {
    final VerificationSmsFragment fragment;

    public SmsFieldClickListener(VerificationSmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((BaseActivity) fragment.getActivity()).showSoftKeyboard(VerificationSmsFragment.getVerificationCodeField(fragment));
    }
}
