/*
 * Success listener for the SMS-code request. It hides the progress dialog and tells the phone
 * screen's verification listener to move on. The listener gets the user id and the formatted phone
 * number held by the fragment.
 */
package unnamed;

import com.android.volley.Response;
import com.norsafen.pingtune.legacyui.fragments.ProgressDialogFragment;
import com.norsafen.pingtune.legacyui.fragments.VerificationPhoneFragment;

import org.json.JSONObject;

/**
 * The server has sent the SMS code: the host moves on to the code screen with the number used.
 */
public class VerificationResponseListener implements Response.Listener<JSONObject> {
    final VerificationPhoneFragment fragment;

    public VerificationResponseListener(VerificationPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        ProgressDialogFragment.hideDialog();
        // The response body is not read; the id and number come from the fragment as it is when
        // the answer arrives.
        VerificationPhoneFragment.getVerificationListener(fragment).onSmsRequested(
                VerificationPhoneFragment.getUserId(fragment),
                VerificationPhoneFragment.getFormattedPhone(fragment));
    }
}
