/*
 * Handles the submit button on the SMS code screen and both answers to the request it sends, since
 * the same object is the request's success and error listener. A click shows the progress dialog
 * and sends the typed code. A success marks the shared Account verified and tells the fragment's
 * listener. An error is split on whether the server sent any HTTP response at all.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.api.NetworkManager;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.legacyui.BaseActivity;
import com.norsafen.pingtune.legacyui.fragments.MessageDialogFragment;
import com.norsafen.pingtune.legacyui.fragments.ProgressDialogFragment;
import com.norsafen.pingtune.legacyui.fragments.VerificationSmsFragment;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.network.request.VerificationSmsRequest;
import com.norsafen.pingtune.prod.R;

import org.json.JSONObject;

/**
 * Sends the SMS code and takes the answer. An accepted code marks the account verified and the
 * host moves on; a code the server refuses gets the invalid-code dialog, and a request that got
 * no answer the screen's failure dialog.
 */
public class SubmitCodeClickListener implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {
    /**
     * The code screen whose field, listener and dialogs every callback here goes through; it must
     * stay attached while a request is pending.
     */
    final VerificationSmsFragment fragment;

    public SubmitCodeClickListener(VerificationSmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The fragment must sit in a BaseActivity; the cast and the keyboard call both depend on
        // it.
        BaseActivity activity = (BaseActivity) fragment.getActivity();
        activity.hideSoftKeyboard();
        // The progress dialog goes up before the request starts; the success path and the
        // answered-error path take it down again.
        ProgressDialogFragment.showDialog(activity.getSupportFragmentManager());
        // The code is read from the field at click time and sent as typed, empty or not; this
        // object is passed twice, as the success and the error listener.
        new VerificationSmsRequest(VerificationSmsFragment.getVerificationCodeField(fragment).getText().toString(),
                this, this, new NetworkGateway<JSONObject>(PingTuneApplication.get(NetworkManager.class))).startRequest();
    }

    @Override
    public void onResponse(JSONObject response) {
        ProgressDialogFragment.hideDialog();
        // The account is marked verified before the listener is told, so the next screen already
        // sees the verified state.
        PingTuneApplication.get(Account.class).setIsVerified(true);
        VerificationSmsFragment.getListener(fragment).onSmsVerified();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // In Volley a null networkResponse means no HTTP answer arrived, for example a timeout or
        // no connection, so it is not counted as a wrong code.
        if (error.networkResponse == null) {
            VerificationSmsFragment.invokeShowFailureDialog(fragment);
        } else {
            // Any HTTP error status lands here, whatever the status, and is shown as an invalid
            // code.
            ProgressDialogFragment.hideDialog();
            FragmentActivity activity = fragment.getActivity();
            MessageDialogFragment.showDialog(activity.getSupportFragmentManager(), activity,
                    R.string.failed, R.string.invalid_pin_number, true);
        }
    }
}
