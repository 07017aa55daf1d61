/*
 * Posts a friend request to the add-friend URL from UrlBuilder and treats any parsed response as a
 * success carrying no value. The form body pairs the account's auth token with friend_user_id, the
 * same fields AcceptFriendRequest sends to a different URL. The account and id are kept from
 * construction until the body is built.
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

public class AddFriendRequest extends GsonRequest<Void> {

    private Account account;
    private String friendUserId;

    public AddFriendRequest(String friendId, Listener<Void> listener, ErrorListener errorListener, NetworkGateway<Void> gateway, UrlBuilder urlBuilder, Account account) {
        // The URL is resolved here, before the null checks below, because the super call must be
        // the first statement.
        super(Method.POST, urlBuilder.getAddFriendUrl(), Void.class, listener, errorListener, gateway);

        Affirm.notNull(account);
        Affirm.notNull(friendId);

        this.account = account;
        this.friendUserId = friendId;
    }

    @Override
    protected BodyParamList buildRequestBodyMap() {
        BodyParamList params = new BodyParamList();
        params.add("auth_token", account.getAuthToken());
        // The key is friend_user_id, an id; InviteUserRequest sends a username to this same URL
        // instead.
        params.add("friend_user_id", friendUserId);
        return params;
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        try {
            // Success holds null, so listeners must not expect a value. Only a failure while
            // parsing the cache headers turns into a ParseError.
            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * No adapters are needed, since the response body is never deserialized.
     */
    @Override
    public void registerTypeAdapters(GsonBuilder builder) {

    }
}
