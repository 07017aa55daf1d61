package com.norsafen.pingtune.network.request;

import android.support.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.Response;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.api.BodyParamList;
import com.norsafen.pingtune.contactsimport.HashReporter;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.model.UrlBuilder;
import com.norsafen.pingtune.network.request.base.JSONObjectRequest;
import com.norsafen.pingtune.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PT user login request.
 */
public class LoginRequest extends JSONObjectRequest {

    /**
     * Tag used to identify this network request in logs.
     */
    public final static String TAG = "LoginRequest";

    /**
     * Key for PT user ID.
     */
    public static final String PARAM_USER_ID = "user_id";
    /**
     * Key for PT auth token.
     */
    public static final String PARAM_AUTH_TOKEN = "auth_token";
    /**
     * Key for PT username.
     */
    public static final String PARAM_USERNAME = "username";
    /**
     * Key for verification status.
     */
    public static final String PARAM_VERIFIED = "verified";

    /**
     * Email.
     */
    private final String email;
    /**
     * Password.
     */
    private final String password;

    /**
     * @param email         User email
     * @param password      User password
     * @param listener      Response listener
     * @param errorListener Error listener
     * @param gateway       {@link com.norsafen.pingtune.framework.NetworkGateway}
     * @param urlBuilder    {@link UrlBuilder}
     */
    public LoginRequest(@NonNull String email,
                        @NonNull String password,
                        Response.Listener<JSONObject> listener,
                        Response.ErrorListener errorListener,
                        NetworkGateway<JSONObject> gateway,
                        @NonNull UrlBuilder urlBuilder) {
        // The credentials travel in the POST body rather than the URL.
        super(Request.Method.POST, urlBuilder.getLoginUrl(), listener, errorListener, gateway);

        this.email = email;
        this.password = password;
    }

    @Override
    protected BodyParamList buildRequestBodyMap() {
        BodyParamList postParams = new BodyParamList();
        postParams.add("email", email);
        postParams.add("password", password);

        return postParams;
    }

    /**
     * Takes the JSONObject response and parses it for saved user data or session token.
     *
     * @param jsonObject The response from a successful server request.
     */
    public static void digestResponse(JSONObject jsonObject) {
        try {
            Account account = PingTuneApplication.get(Account.class);
            // Only the fields present in the response are updated.
            if (jsonObject.has(PARAM_USER_ID)) {
                account.setUserId(jsonObject.getString(PARAM_USER_ID));
                // Runs after setUserId, so Mixpanel is identified with the id just received.
                PingTuneApplication.get(MixpanelAPI.class).identify(account.getUserId());
            }

            if (jsonObject.has(PARAM_AUTH_TOKEN)) {
                account.setAuthToken(jsonObject.getString(PARAM_AUTH_TOKEN));
            }

            if (jsonObject.has(PARAM_USERNAME)) {
                account.setUsername(jsonObject.getString(PARAM_USERNAME));
            }

            // getBoolean throws when "verified" is absent. Fields already written above stay
            // written, and only this step is skipped.
            if (jsonObject.getBoolean(PARAM_VERIFIED)) {
                account.setIsVerified(true);
                // Hash reporting starts only for verified accounts. A false value does not clear
                // an earlier verified flag.
                PingTuneApplication.get(HashReporter.class).startSendingHashes();
            }
        } catch (JSONException e) {
            // Parse errors are only logged, and the caller is not told.
            L.e(TAG, "Error parsing JSON response: " + e.getMessage());
        }
    }
}
