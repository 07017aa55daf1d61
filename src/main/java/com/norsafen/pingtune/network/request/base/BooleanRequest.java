/*
 * Volley request that reports only that the call came back: it never reads the body and yields
 * true unless reading the cache headers fails.
 */
package com.norsafen.pingtune.network.request.base;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norsafen.pingtune.api.PingTuneRequest;
import com.norsafen.pingtune.framework.NetworkGateway;

public class BooleanRequest extends PingTuneRequest<Boolean> {

    public BooleanRequest(int method, String url, Listener<Boolean> listener,
                          ErrorListener errorListener,
                          NetworkGateway<Boolean> networkGateway) {
        super(method, url, listener, errorListener, networkGateway);
    }

    @Override
    public Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        try {
            // The only failure is an exception from parseCacheHeaders, which becomes a ParseError;
            // no path returns false.
            return Response.success(true,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
