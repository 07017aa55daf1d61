package com.norsafen.pingtune.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.api.BodyParamList;
import com.norsafen.pingtune.api.NetworkResult;
import com.norsafen.pingtune.api.PingTuneRequest;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.prod.R;

/**
 * Method for registering a device for receiving push notifications associated with the
 * logged in user.
 */
public class RegisterAndroidDeviceRequest extends PingTuneRequest<NetworkResult> {

    /**
     * Key to represent the registration id.
     */
    private final String registrationIdParamName = "registration_id";
    /**
     * Key to represent the authentication token.
     */
    private final String authTokenParamName = "auth_token";

    /**
     * Device registration id.
     */
    private String registrationId;
    /**
     * Current user object for fetching PT key.
     */
    private Account account;

    /**
     * Constructor.
     *
     * @param registrationId Device registration id
     * @param listener       Response listener
     * @param errorListener  Error listener
     * @param gateway        {@link com.norsafen.pingtune.framework.NetworkGateway}
     * @param account        Current user account
     */
    public RegisterAndroidDeviceRequest(String registrationId, Response.Listener<NetworkResult> listener, Response.ErrorListener errorListener, NetworkGateway<NetworkResult> gateway, Account account) {
        // The user id is read once here and must be non-null, or replace throws.
        super(Request.Method.POST, (PingTuneApplication.getInstance().getResources().getString(R.string.base_url) + "/api/v1/users/{userId}/devices/android").replace("{userId}", account.getUserId()), listener, errorListener, gateway);

        this.registrationId = registrationId;
        this.account = account;
    }

    @Override
    protected BodyParamList buildRequestBodyMap() {
        BodyParamList postParams = new BodyParamList();
        // The token is read from the held Account when the body is built, so it is the current
        // token at send time rather than at construction.
        postParams.add(authTokenParamName, account.getAuthToken());
        postParams.add(registrationIdParamName, registrationId);

        return postParams;
    }

    @Override
    protected Response<NetworkResult> parseNetworkResponse(NetworkResponse response) {

        // Nothing is read from the body, so any response that reaches this method yields State.OK.
        try {
            // The response body is not read; any response counts as success.
            return Response.success(new NetworkResult(NetworkResult.State.OK), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Only a failure while reading cache headers can land here.
            return Response.error(new ParseError(e));
        }
    }
}
