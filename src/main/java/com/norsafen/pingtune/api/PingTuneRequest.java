/*
 * Gives every request a tag from its class name, a choice of real or mocked delivery, and a
 * URL-encoded form body built from the ordered parameters a subclass returns. Subclasses supply
 * parsing and, if they send a body, buildRequestBodyMap. Callers then start them with startRequest
 * rather than adding them to a queue themselves.
 */
package com.norsafen.pingtune.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.norsafen.pingtune.framework.NetworkGateway;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Base of every request of the app. startRequest() goes through the NetworkGateway: a LIVE gateway queues
 * the request, a mocked one delivers its mocked response or error at once.
 */
public abstract class PingTuneRequest<T> extends Request<T> {
    private final Response.Listener<T> listener;
    private final NetworkGateway<T> gateway;

    public PingTuneRequest(int method, String url, Response.Listener<T> listener,
                           Response.ErrorListener errorListener, NetworkGateway<T> gateway) {
        super(method, url, errorListener);
        this.listener = listener;
        this.gateway = gateway;
        // Runs during construction, so an override of getRequestTag sees the subclass's fields not
        // yet assigned. The simple class name lets all requests of one type share a tag.
        setTag(getRequestTag());
    }

    public void startRequest() {
        switch (gateway.getType()) {
            case MOCKED_RESPONSE:
                // A mocked result reaches the listener synchronously, before startRequest returns,
                // so callers must have their own state ready before calling it.
                deliverResponse(gateway.getMockedResponse());
                break;
            case MOCKED_ERROR:
                deliverError(gateway.getMockedError());
                break;
            default:
                // Every other gateway type queues the request on the gateway's NetworkManager, and
                // the answer arrives later through Volley.
                gateway.networkManager.addToRequestQueue(this);
        }
    }

    /**
     * The form parameters of the body; null for a request without one.
     */
    protected BodyParamList buildRequestBodyMap() {
        return null;
    }

    public String getRequestTag() {
        return getClass().getSimpleName();
    }

    @Override
    public byte[] getBody() {
        // Called on each getBody, so the parameter list is built from the request's state at send
        // time.
        BodyParamList params = buildRequestBodyMap();
        if (params == null) {
            return null;
        }
        try {
            StringBuilder body = new StringBuilder();
            for (String[] param : params.params) {
                // A null value drops the whole pair, key included, so optional fields can be added
                // without a check.
                if (param[1] == null) {
                    continue;
                }
                if (body.length() > 0) {
                    body.append('&');
                }
                // For example, pairs ("mobile[]", "+44 1"), ("x", null), ("a", "b") give
                // mobile%5B%5D=%2B44+1&a=b. Brackets and plus are escaped, a space becomes +, and
                // only written pairs are joined with &.
                body.append(URLEncoder.encode(param[0], getParamsEncoding())).append('=')
                        .append(URLEncoder.encode(param[1], getParamsEncoding()));
            }
            return body.toString().getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException e) {
            // Turns an unsupported encoding name into an unchecked exception, since getBody cannot
            // throw a checked one.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // With no listener, the response is parsed and then dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
