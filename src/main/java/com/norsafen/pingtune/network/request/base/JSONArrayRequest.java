/*
 * Abstract base for requests whose reply is a JSON array. It decodes the body with the charset
 * named in the response headers and parses it; the URL, method and body are left to subclasses.
 */
package com.norsafen.pingtune.network.request.base;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norsafen.pingtune.api.PingTuneRequest;
import com.norsafen.pingtune.framework.NetworkGateway;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class JSONArrayRequest extends PingTuneRequest<JSONArray> {

    public JSONArrayRequest(int method, String url, Listener<JSONArray> listener,
                            ErrorListener errorListener,
                            NetworkGateway<JSONArray> networkGateway) {
        super(method, url, listener, errorListener, networkGateway);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            // An empty body gives an empty JSONArray instead of an error, so a reply with no
            // content still reaches the success listener.
            return Response.success(TextUtils.isEmpty(jsonString) ?
                            new JSONArray() :
                            new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException je) {
            // Malformed JSON and an unsupported charset both become a ParseError, which Volley
            // hands to the error listener.
            return Response.error(new ParseError(je));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

}
