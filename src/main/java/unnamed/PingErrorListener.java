/*
 * Error callback of the ping that is created without recipients for sharing. It only logs, so the
 * share message is not set here.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.fragment.SendToFragment;
import com.norsafen.pingtune.utils.L;

/** The ping without recipients failed; the SMS then has no link to share */
public class PingErrorListener implements Response.ErrorListener {
    final SendToFragment fragment;

    public PingErrorListener(SendToFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        L.e(SendToFragment.TAG, "Unable to create the ping to share: " + error);
    }
}
