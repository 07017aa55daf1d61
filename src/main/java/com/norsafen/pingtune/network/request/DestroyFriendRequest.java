/*
 * Sends a DELETE to the URL that UrlBuilder gives for the friend id and reports success with no
 * value. No body or auth token is added by this class, so whatever identifies the caller must be
 * in that URL or in the base request.
 */
package com.norsafen.pingtune.network.request;

import android.support.annotation.NonNull;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norsafen.pingtune.api.PingTuneRequest;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.UrlBuilder;

public class DestroyFriendRequest extends PingTuneRequest<Void>  {


    public DestroyFriendRequest(@NonNull String friendId, Listener<Void> listener,
                                ErrorListener errorListener, NetworkGateway<Void> gateway, @NonNull UrlBuilder urlBuilder) {
        // friendId only shapes the URL; it is not stored, since nothing else needs it.
        super(Method.DELETE, urlBuilder.getDeleteFriendUrl(friendId), listener, errorListener, gateway);
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        try {
            // Success carries null for Void; a failure parsing the cache headers becomes a
            // ParseError.
            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
