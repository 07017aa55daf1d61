/*
 * Abstract base for the verification and profile requests. It decodes the response bytes with the
 * charset from the headers and parses them into a JSONObject for the listener.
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

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONObjectRequest extends PingTuneRequest<JSONObject> {

    public JSONObjectRequest(int method, String url, Listener<JSONObject> listener,
                             ErrorListener errorListener,
                             NetworkGateway<JSONObject> networkGateway) {
        super(method, url, listener, errorListener, networkGateway);
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            // A body that decodes to an empty string yields new JSONObject(), so an empty 200
            // reply to a PUT counts as a success with no keys.
            return Response.success(TextUtils.isEmpty(jsonString) ?
                            new JSONObject() :
                            new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException je) {
            // Text that is not a JSON object, such as a bare array, raises JSONException and is
            // delivered as a ParseError.
            return Response.error(new ParseError(je));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }
}
