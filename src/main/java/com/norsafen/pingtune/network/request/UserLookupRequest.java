package com.norsafen.pingtune.network.request;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.network.request.base.JSONObjectRequest;
import com.norsafen.pingtune.prod.R;

import org.json.JSONObject;

/**
 * Lookup a user on the server with email address.
 */
public class UserLookupRequest extends JSONObjectRequest {

    /**
     * Constructor.
     *
     * @param email         User email
     * @param listener      Response listener
     * @param errorListener Error listener
     * @param gateway       {@link com.norsafen.pingtune.framework.NetworkGateway}
     */
    public UserLookupRequest(String email, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, NetworkGateway<JSONObject> gateway) {
        // This is a HEAD request, so only the status reaches the caller. The email is encoded as
        // one path segment.
        super(Request.Method.HEAD, PingTuneApplication.getInstance().getResources().getString(R.string.base_url) + "/api/v1/users/lookup/" + Uri.encode(email), listener, errorListener, gateway);

    }
}
