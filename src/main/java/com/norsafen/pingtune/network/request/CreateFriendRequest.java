/*
 * Posts to the user's friends endpoint to create a friendship with friendId. The URL is built from
 * the base_url string resource plus a path in which {userId} is replaced with the current
 * Account's user id. Both the user id and the auth token come from
 * PingTuneApplication.get(Account.class) once, at construction. The body sends the token and
 * friend_user_id as form fields, and a successful response always yields an empty JSONObject, not
 * the server's body.
 */
package com.norsafen.pingtune.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.api.BodyParamList;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.network.request.base.JSONObjectRequest;
import com.norsafen.pingtune.prod.R;

import org.json.JSONObject;

public class CreateFriendRequest extends JSONObjectRequest{

    /**
     * Form key for the token, kept in a field so the body uses one spelling.
     */
    private final String authTokenKey = "auth_token";
    private String authToken;
    private String friendUserId;

    public CreateFriendRequest(String friendId, Listener<JSONObject> listener, ErrorListener errorListener,
                               NetworkGateway<JSONObject> gateway) {

        // The Account is fetched here for the user id and again below for the token; both reads
        // happen before any network work.
        super(Method.POST, (PingTuneApplication.getInstance().getResources().getString(R.string.base_url) +
                "/api/v1/users/{userId}/friends").replace("{userId}", PingTuneApplication.get(Account.class).getUserId()), listener, errorListener, gateway);

        // The token is copied once, so a token that changes after construction is not seen by this
        // request.
        authToken = PingTuneApplication.get(Account.class).getAuthToken();
        this.friendUserId = friendId;
    }

    @Override
    protected BodyParamList buildRequestBodyMap() {
        BodyParamList params = new BodyParamList();
        params.add(authTokenKey, authToken);
        params.add("friend_user_id", friendUserId);
        return params;
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // A fresh empty JSONObject is delivered whatever the server returns; only header
            // parsing can fail and produce a ParseError.
            return Response.success(new JSONObject(), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
