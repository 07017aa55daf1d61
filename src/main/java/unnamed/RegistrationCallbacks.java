/*
 * Both callbacks of the registration request in one object. On success, the progress dialog is
 * hidden, the answer is digested and the user id goes to the host. An answer without an id and a
 * network error both lead to RegistrationFragment's failure display.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.legacyui.fragments.ProgressDialogFragment;
import com.norsafen.pingtune.legacyui.fragments.RegistrationFragment;
import com.norsafen.pingtune.network.request.LoginRequest;
import com.norsafen.pingtune.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to RegisterRequest. A new account answers with its session, which is stored so the
 * phone verification that follows runs as this user; the host then hears the new user id.
 */
public class RegistrationCallbacks implements Response.Listener<JSONObject>, Response.ErrorListener {
    final RegistrationFragment fragment;

    /**
     * @param unused passed as null by the registration form
     */
    public RegistrationCallbacks(RegistrationFragment fragment, Object unused) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Hidden before parsing, so the dialog goes away even when the answer lacks a user id.
        ProgressDialogFragment.hideDialog();
        // Runs before the id is read, so the answer is digested even if the id lookup then fails.
        LoginRequest.digestResponse(response);
        try {
            // JSONObject.getString throws JSONException when USER_ID_KEY is missing; that answer
            // is handled like a failed registration.
            RegistrationFragment.getListener(fragment).onRegistrationSucceeded(response.getString(RegistrationFragment.USER_ID_KEY));
        } catch (JSONException e) {
            L.e(RegistrationFragment.TAG, "Registration answer without a user id: " + e.getMessage());
            RegistrationFragment.invokeShowRegistrationFailure(fragment);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        RegistrationFragment.invokeShowRegistrationFailure(fragment);
    }
}
