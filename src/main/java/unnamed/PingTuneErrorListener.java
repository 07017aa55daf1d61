/*
 * Error callback of the send to the selected friends: it logs, hides the progress dialog and shows
 * a long toast.
 */
package unnamed;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.fragment.SendToFragment;
import com.norsafen.pingtune.legacyui.fragments.ProgressDialogFragment;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.utils.L;

/** Sending to the picked PingTune friends failed: the selection stays, so the user can try again */
public class PingTuneErrorListener implements Response.ErrorListener {
    final SendToFragment fragment;

    public PingTuneErrorListener(SendToFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        L.e(SendToFragment.TAG, "Unable to send the ping: " + error);
        // hideDialog is called statically, without the fragment, so it runs even when the fragment
        // is detached.
        ProgressDialogFragment.hideDialog();
        // getActivity is null once the fragment has left its activity; a toast needs a context, so
        // the message is skipped then.
        if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), R.string.send_ping_error_message, Toast.LENGTH_LONG).show();
        }
    }
}
