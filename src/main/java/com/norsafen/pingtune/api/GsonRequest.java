/*
 * Base for requests whose JSON body becomes an instance of one class. The response bytes are
 * decoded in the charset named by the headers, a fresh Gson is built with the subclass's type
 * adapters, and the result is handed to Volley with cache entries taken from the response headers.
 * Any decoding or JSON error becomes a ParseError for the error listener.
 */
package com.norsafen.pingtune.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.norsafen.pingtune.framework.NetworkGateway;

import java.io.UnsupportedEncodingException;

/**
 * A request whose JSON response is parsed with Gson into clazz; an empty body gives null.
 */
public abstract class GsonRequest<T> extends PingTuneRequest<T> {
    private final Class<T> clazz;

    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, NetworkGateway<T> gateway) {
        super(method, url, listener, errorListener, gateway);
        this.clazz = clazz;
    }

    /**
     * Called on every parse with a new builder, so subclasses register what Gson needs for clazz
     * or its fields each time.
     */
    public abstract void registerTypeAdapters(GsonBuilder builder);

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            GsonBuilder builder = new GsonBuilder();
            registerTypeAdapters(builder);
            return Response.success(builder.create().fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // A body that is not the expected JSON for clazz fails the request instead of
            // delivering a partial object.
            return Response.error(new ParseError(e));
        }
    }
}
