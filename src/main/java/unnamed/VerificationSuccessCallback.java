/*
 * Success listener for re-sending the SMS code. It takes down the progress dialog and shows a
 * short toast saying the code was sent again.
 */
package unnamed;

import android.widget.Toast;

import com.android.volley.Response;
import com.norsafen.pingtune.legacyui.fragments.ProgressDialogFragment;
import com.norsafen.pingtune.legacyui.fragments.VerificationSmsFragment;
import com.norsafen.pingtune.prod.R;

import org.json.JSONObject;

/**
 * The SMS code was sent again: the user is told so.
 */
public class VerificationSuccessCallback implements Response.Listener<JSONObject> {
    final VerificationSmsFragment fragment;

    public VerificationSuccessCallback(VerificationSmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        ProgressDialogFragment.hideDialog();
        // The response body is ignored; the toast needs the fragment's activity as its context
        // when the answer arrives.
        Toast.makeText(fragment.getActivity(), R.string.verify_sms_verification_resent, Toast.LENGTH_SHORT).show();
    }
}
