/*
 * Posts a list of mobile numbers, together with the account's auth token, to the auto-invite URL
 * as form parameters. The Boolean listener is called with null on success, because the response
 * body is ignored and only cache headers are parsed. The constructor stores the list as passed, so
 * the body reflects its contents when buildRequestBodyMap runs.
 */
package com.norsafen.pingtune.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norsafen.pingtune.api.BodyParamList;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.model.UrlBuilder;
import com.norsafen.pingtune.network.request.base.BooleanRequest;

import java.util.List;

public class AutoInviteRequest extends BooleanRequest {

    public static final String TAG = "AutoInviteRequest";

    private Account account;
    private List<String> mobileNumbers;

    public AutoInviteRequest(List<String> mobileNumbers, Listener<Boolean> listener, ErrorListener errorListener,
                             NetworkGateway<Boolean> gateway, UrlBuilder urlBuilder, Account account) {
        // Neither the account nor the list is checked for null here, unlike the friend requests
        // that use Affirm.
        super(Method.POST, urlBuilder.getAutoInviteUrl(), listener, errorListener, gateway);

        this.account = account;
        this.mobileNumbers = mobileNumbers;
    }

    @Override
    protected BodyParamList buildRequestBodyMap() {
        BodyParamList params = new BodyParamList();
        params.add("auth_token", account.getAuthToken());
        // Each number becomes its own "mobile[]" entry, so two numbers give two entries with the
        // same key. An empty list sends only auth_token, and a null list throws
        // NullPointerException here.
        for(String number : mobileNumbers) {
            params.add("mobile[]", number);
        }
        return params;
    }

    @Override
    public Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        try {
            // Although the type is Boolean, the success value is null, not true.
            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
