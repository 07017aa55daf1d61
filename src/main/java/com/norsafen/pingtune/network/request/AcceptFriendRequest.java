/*
 * Sends a POST to the accept-friend URL from UrlBuilder, with the account's auth token and the
 * friend's user id as form parameters, and reports success without reading the response body. The
 * constructor stores the account and friend id. buildRequestBodyMap reads the token from the
 * account each time it runs, not once at construction. parseNetworkResponse only turns the
 * response headers into a cache entry.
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

public class AcceptFriendRequest extends GsonRequest<Void> {

    private Account account;
    private String friendUserId;

    public AcceptFriendRequest(String friendId, Listener<Void> listener, ErrorListener errorListener, NetworkGateway<Void> gateway, UrlBuilder urlBuilder, Account account) {
        // Java requires the super call first, so the URL is fetched from urlBuilder before account
        // and friendId are checked with Affirm.
        super(Method.POST, urlBuilder.getAcceptFriendUrl(), Void.class, listener, errorListener, gateway);

        Affirm.notNull(account);
        Affirm.notNull(friendId);

        this.account = account;
        this.friendUserId = friendId;
    }

    @Override
    protected BodyParamList buildRequestBodyMap() {
        BodyParamList params = new BodyParamList();
        params.add("auth_token", account.getAuthToken());
        params.add("friend_user_id", friendUserId);
        return params;
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        try {
            // The listener receives null. The result depends only on parsing the headers; any
            // exception there reaches the error listener as a ParseError.
            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Left empty because parseNetworkResponse above never reads the body, so there is nothing for
     * Gson to convert.
     */
    @Override
    public void registerTypeAdapters(GsonBuilder builder) {

    }
}
