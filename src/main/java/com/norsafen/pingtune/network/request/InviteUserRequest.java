/*
 * Invites a user by username with a POST to the same URL that AddFriendRequest uses, sending the
 * account's auth token and friend_username as form fields. The account and username are checked
 * with Affirm and kept until the body is built. Success delivers null and ignores the response
 * body; only header parsing can produce an error.
 */
package com.norsafen.pingtune.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.GsonBuilder;
import com.norsafen.pingtune.api.BodyParamList;
import com.norsafen.pingtune.api.GsonRequest;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.model.UrlBuilder;
import com.norsafen.pingtune.utils.Affirm;

public class InviteUserRequest extends GsonRequest<Void> {

    private Account account;
    private String friendUsername;

    public InviteUserRequest(String friendUsername, Listener<Void> listener, ErrorListener errorListener, NetworkGateway<Void> gateway, UrlBuilder urlBuilder, Account account) {
        // getAddFriendUrl is used deliberately here; what separates this request from
        // AddFriendRequest is the friend_username key in the body.
        super(Method.POST, urlBuilder.getAddFriendUrl(), Void.class, listener, errorListener, gateway);

        Affirm.notNull(account);
        Affirm.notNull(friendUsername);

        this.account = account;
        this.friendUsername = friendUsername;
    }

    @Override
    protected BodyParamList buildRequestBodyMap() {
        BodyParamList params = new BodyParamList();
        params.add("auth_token", account.getAuthToken());
        // A username, not an id, so the server must resolve the name itself.
        params.add("friend_username", friendUsername);
        return params;
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        try {
            // The listener gets null, and any exception while reading cache headers becomes a
            // ParseError.
            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Nothing to register, since the body never goes through Gson.
     */
    @Override
    public void registerTypeAdapters(GsonBuilder builder) {

    }
}
