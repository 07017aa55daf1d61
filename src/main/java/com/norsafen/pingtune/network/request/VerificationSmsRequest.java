/*
 * Posts an SMS verification code and the account's auth token to the user's verify endpoint. The
 * constructor builds the URL from the base_url resource and takes both the user id and the token
 * from the Account at that moment.
 */
package com.norsafen.pingtune.network.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.api.BodyParamList;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.network.request.base.JSONObjectRequest;
import com.norsafen.pingtune.prod.R;

import org.json.JSONObject;

public class VerificationSmsRequest extends JSONObjectRequest {

    private final String codeKey = "code";
    private final String authTokenKey = "auth_token";

    private String authToken;
    private String code;

    public VerificationSmsRequest(String code, Listener<JSONObject> listener,
                                  ErrorListener errorListener,
                                  NetworkGateway<JSONObject> networkGateway) {
        // The {userId} placeholder is replaced with the account's user id; for base_url X and user
        // id 42 the URL becomes X/api/v1/users/42/verify.
        super(Method.POST, (PingTuneApplication.getInstance().getResources()
                        .getString(R.string.base_url) + "/api/v1/users/{userId}/verify")
                .replace("{userId}", PingTuneApplication.get(Account.class).getUserId()),
                listener, errorListener, networkGateway);
        this.code = code;
        authToken = PingTuneApplication.get(Account.class).getAuthToken();
    }

    @Override
    protected BodyParamList buildRequestBodyMap() {
        BodyParamList requestBodyMap = new BodyParamList();
        // The body holds exactly two pairs: the code, then auth_token.
        requestBodyMap.add(codeKey, code);
        requestBodyMap.add(authTokenKey, authToken);
        return requestBodyMap;
    }

}
