package com.norsafen.pingtune.network.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.norsafen.pingtune.api.BodyParamList;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.UrlBuilder;
import com.norsafen.pingtune.network.request.base.BooleanRequest;

/* :::::::::
Handles the App Opened POST request, needs a Listener for the response, an
error listener, a Network Gateway, and the auth token in order to identify
the user associated with the app.
 */

public class AppOpenedRequest extends BooleanRequest {

    /**
     * Stored as given with no null check, and sent as "auth_token" in the body.
     */
    private String authToken;

    /**
     * The only body field is the token, which tells the server which user opened the app.
     */
    public AppOpenedRequest(Listener<Boolean> listener, ErrorListener errorListener,
                            NetworkGateway<Boolean> gateway, UrlBuilder urlBuilder, String authToken) {
        super(Method.POST, urlBuilder.getAppOpenedUrl(), listener, errorListener, gateway);
        this.authToken = authToken;
    }

    @Override
    protected BodyParamList buildRequestBodyMap() {
        BodyParamList params = new BodyParamList();
        params.add("auth_token", authToken);
        return params;
    }
}
