/*
 * Sends a PUT to the phone verification URL from UrlBuilder with the mobile number, the current
 * account's auth token and, if requested, a resend flag. The constructor fixes every value, so
 * buildRequestBodyMap only reads fields.
 */
package com.norsafen.pingtune.network.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.api.BodyParamList;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.model.UrlBuilder;
import com.norsafen.pingtune.network.request.base.JSONObjectRequest;

import org.json.JSONObject;

public class VerificationPhoneRequest extends JSONObjectRequest {

    private final String mobileKey = "mobile";
    private final String authTokenKey = "auth_token";
    private final String resendKey = "resend";
    /**
     * This is only ever the value of the resend key; when resend is false the key is left out of
     * the body, not sent as 0.
     */
    private final String resendValue = "1";

    private final String authToken;
    private final String mobile;
    private Boolean resend;

    public VerificationPhoneRequest(String mobile, Listener<JSONObject> listener,
                                    ErrorListener errorListener,
                                    NetworkGateway<JSONObject> networkGateway,
                                    UrlBuilder urlBuilder, boolean resend) {
        super(Method.PUT, urlBuilder.getPhoneVerificationUrl(),
                listener, errorListener, networkGateway);
        this.mobile = mobile;
        this.resend = resend;
        // The token is read from the Account once, here, so a token that changes after
        // construction is not seen by this request.
        authToken = PingTuneApplication.get(Account.class).getAuthToken();
    }

    @Override
    protected BodyParamList buildRequestBodyMap() {
        BodyParamList requestBodyMap = new BodyParamList();
        requestBodyMap.add(mobileKey, mobile);
        requestBodyMap.add(authTokenKey, authToken);
        if (resend) {
            requestBodyMap.add(resendKey, resendValue);
        }
        return requestBodyMap;
    }

}
