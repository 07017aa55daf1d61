/*
 * Error listener for the first SMS-code request from the phone screen; every failure shows that
 * screen's request-failure dialog.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.legacyui.fragments.VerificationPhoneFragment;

/**
 * The request for an SMS code failed: the phone screen shows its failure dialog.
 */
public class VerificationErrorListener implements Response.ErrorListener {
    final VerificationPhoneFragment fragment;

    public VerificationErrorListener(VerificationPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // No detail of the error is read or passed on.
        VerificationPhoneFragment.invokeShowRequestFailure(fragment);
    }
}
