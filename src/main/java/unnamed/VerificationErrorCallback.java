/*
 * Error listener for re-sending the SMS code: any failure shows the code screen's failure dialog.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.legacyui.fragments.VerificationSmsFragment;

/**
 * Sending the SMS code again failed: the code screen shows its failure dialog.
 */
public class VerificationErrorCallback implements Response.ErrorListener {
    final VerificationSmsFragment fragment;

    public VerificationErrorCallback(VerificationSmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error is not inspected; a timeout and a server error lead to the same dialog.
        VerificationSmsFragment.invokeShowFailureDialog(fragment);
    }
}
