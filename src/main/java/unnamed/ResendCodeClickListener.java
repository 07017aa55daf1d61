/*
 * Handles the SMS screen's resend link. A progress dialog is shown on the fragment's activity,
 * then the verification request is made again through VerificationSmsFragment.
 */
package unnamed;

import android.view.View;

import com.norsafen.pingtune.legacyui.fragments.ProgressDialogFragment;
import com.norsafen.pingtune.legacyui.fragments.VerificationSmsFragment;

/**
 * Asks the server to send the SMS code again to the same number.
 */
public class ResendCodeClickListener implements View.OnClickListener {
    final VerificationSmsFragment fragment;

    public ResendCodeClickListener(VerificationSmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ProgressDialogFragment.showDialog(fragment.getActivity().getSupportFragmentManager());
        VerificationSmsFragment.invokeRequestVerification(fragment);
    }
}
