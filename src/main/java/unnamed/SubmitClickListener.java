/*
 * One listener object serves both forms, and the constructor used decides the path: exactly one of
 * loginFragment and registrationFragment is set, and onClick branches on whether loginFragment is
 * null. The login request gets this object as both success and error listener, so onResponse and
 * onErrorResponse assume a login fragment; the registration request gets the fragment's callbacks
 * instead.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.api.NetworkManager;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.legacyui.BaseActivity;
import com.norsafen.pingtune.legacyui.fragments.LoginFragment;
import com.norsafen.pingtune.legacyui.fragments.ProgressDialogFragment;
import com.norsafen.pingtune.legacyui.fragments.RegistrationFragment;
import com.norsafen.pingtune.network.request.LoginRequest;
import com.norsafen.pingtune.network.request.RegisterRequest;
import com.norsafen.pingtune.prod.R;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The submit button of the login form and of the registration form. Either way it hides the
 * keyboard, shows the progress dialog and sends the form.
 * <p>
 * For the login form this class also takes the answer: the session is stored, then the host hears
 * whether the phone still needs verifying. The registration form's answer goes to the fragment's
 * RegistrationCallbacks.
 */
public class SubmitClickListener implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {
    final LoginFragment loginFragment;
    final RegistrationFragment registrationFragment;

    public SubmitClickListener(LoginFragment fragment) {
        this.loginFragment = fragment;
        this.registrationFragment = null;
    }

    /**
     * @param unused passed as null by the registration form
     */
    public SubmitClickListener(RegistrationFragment fragment, Object unused) {
        this.loginFragment = null;
        this.registrationFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Fragment fragment = loginFragment != null ? loginFragment : registrationFragment;
        // The host must be a BaseActivity for the keyboard and fragment manager calls; getActivity
        // is null once the fragment is detached.
        BaseActivity activity = (BaseActivity) fragment.getActivity();
        activity.hideSoftKeyboard();
        // The dialog goes up before the request is sent; both login outcomes below hide it again.
        ProgressDialogFragment.showDialog(activity.getSupportFragmentManager());

        if (loginFragment != null) {
            sendLogin();
        } else {
            sendRegistration();
        }
    }

    private void sendLogin() {
        // Email and password are read as the field text at click time, with no trimming or checks
        // here; the gateway wraps the NetworkManager that PingTuneApplication.get returns for its
        // class.
        new LoginRequest(LoginFragment.getEmailEditText(loginFragment).getText().toString(),
                LoginFragment.getPasswordEditText(loginFragment).getText().toString(),
                this, this,
                new NetworkGateway<JSONObject>(PingTuneApplication.get(NetworkManager.class)),
                LoginFragment.getUrlBuilder(loginFragment)).startRequest();
    }

    private void sendRegistration() {
        // For example, a picker at year 1990, month 0 and day 5 gives the birthday 1990-01-05;
        // Locale.US keeps the digits Western whatever the device locale.
        RegistrationFragment f = registrationFragment;
        // The birthday goes out as yyyy-MM-dd; the picker's month is zero-based.
        String birthday = String.format(Locale.US, "%04d-%02d-%02d", RegistrationFragment.getSelectedYear(f),
                RegistrationFragment.getSelectedMonth(f) + 1, RegistrationFragment.getSelectedDay(f));
        // One callbacks object takes both success and error, so the registration answer never
        // reaches onResponse or onErrorResponse of this class.
        RegistrationCallbacks callbacks = RegistrationFragment.getCallbacks(f);
        new RegisterRequest(RegistrationFragment.getUsernameField(f).getText().toString(),
                RegistrationFragment.getEmailField(f).getText().toString(),
                RegistrationFragment.getPasswordField(f).getText().toString(),
                birthday,
                callbacks, callbacks,
                RegistrationFragment.getNetworkGateway(f),
                RegistrationFragment.getUrlBuilder(f)).startRequest();
    }

    /**
     * The login answer: store the session, then route by the verified flag it carried.
     */
    @Override
    public void onResponse(JSONObject response) {
        LoginRequest.digestResponse(response);
        ProgressDialogFragment.hideDialog();
        if (LoginFragment.getAccount(loginFragment).isVerified()) {
            LoginFragment.getListener(loginFragment).onLoginSucceeded();
        } else {
            LoginFragment.getListener(loginFragment).onPhoneNotVerified();
        }
    }

    /**
     * The login failed: 401 means wrong credentials, no response at all means no network.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        ProgressDialogFragment.hideDialog();
        int messageId;
        // A null networkResponse, where no HTTP answer arrived, is checked first, which also keeps
        // the status read below from a null reference.
        if (error.networkResponse == null) {
            messageId = R.string.failed_request_network;
        } else if (error.networkResponse.statusCode == 401) {
            messageId = R.string.failed_request_login_auth;
        } else {
            // Any other status, e.g. 500 or 403, gets the generic login failure text.
            messageId = R.string.failed_request_login;
        }
        LoginFragment.showFailureDialog(loginFragment, messageId);
    }
}
