/*
 * Fetches the signed-in user's friends as PhoneNumber2 objects, either all of them or only those
 * changed since a given sync time. The URL comes from the UrlBuilder passed in. The response is
 * parsed with Gson, using a type token for a list of PhoneNumber2 and a deserializer for the
 * friendship state. Parse problems become a ParseError, and an empty body becomes an empty list,
 * so listeners always get a non-null list on success.
 */
package com.norsafen.pingtune.contactsimport;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.norsafen.pingtune.api.PingTuneRequest;
import com.norsafen.pingtune.api.deserializers.PhoneNumberStateDeserializer;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.PhoneNumber2;
import com.norsafen.pingtune.model.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import unnamed.PhoneNumberListTypeToken;

/**
 * GET of the users the signed-in user has a friendship with, in every state. Each entry of the
 * JSON array becomes a PhoneNumber2 carrying the user's PingTune fields and the state as the
 * signed-in user sees it.
 */
public class FetchFriendsRequest extends PingTuneRequest<List<PhoneNumber2>> {

    /**
     * A full fetch.
     */
    public FetchFriendsRequest(Listener<List<PhoneNumber2>> listener, ErrorListener errorListener,
                               NetworkGateway<List<PhoneNumber2>> gateway, UrlBuilder urlBuilder) {
        // Passes UrlBuilder's since-the-beginning value as the sync time, so the URL asks for
        // every friendship.
        this(listener, errorListener, gateway, urlBuilder, UrlBuilder.SINCE_BEGINNING_OF_TIME);
    }

    /**
     * Only the friendships changed since lastSyncedTime (a time in milliseconds, less the URL
     * builder's margin).
     */
    public FetchFriendsRequest(Listener<List<PhoneNumber2>> listener, ErrorListener errorListener,
                               NetworkGateway<List<PhoneNumber2>> gateway, UrlBuilder urlBuilder,
                               long lastSyncedTime) {
        // The URL is fixed at construction, and the null first argument is passed to getFriendsUrl
        // as it stands.
        super(Method.GET, urlBuilder.getFriendsUrl(null, lastSyncedTime), listener, errorListener, gateway);
    }

    /**
     * An empty body gives an empty list.
     */
    @Override
    protected Response<List<PhoneNumber2>> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // A new Gson is built per response, with PhoneNumberStateDeserializer handling every
            // PhoneNumber2.State value met in the list.
            List<PhoneNumber2> phoneNumbers = new GsonBuilder()
                    .registerTypeAdapter(PhoneNumber2.State.class, new PhoneNumberStateDeserializer())
                    .create()
                    .fromJson(json, new PhoneNumberListTypeToken().getType());
            // Gson yields null for an empty body, which is replaced here so listeners can iterate
            // without a null check.
            return Response.success(phoneNumbers != null ? phoneNumbers : new ArrayList<PhoneNumber2>(),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
