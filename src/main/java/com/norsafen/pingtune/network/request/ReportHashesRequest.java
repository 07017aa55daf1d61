/*
 * Posts the account's auth token and a list of hashes as form fields to the report-hashes URL and
 * parses the JSON reply into PhoneNumber2 entries. The constructor fixes the URL and checks its
 * inputs. buildRequestBodyMap later supplies the body from the stored fields, and
 * parseNetworkResponse turns the reply bytes into the list returned to Volley as a success or a
 * ParseError.
 */
package com.norsafen.pingtune.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.norsafen.pingtune.api.BodyParamList;
import com.norsafen.pingtune.api.PingTuneRequest;
import com.norsafen.pingtune.api.deserializers.PhoneNumberStateDeserializer;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.model.PhoneNumber2;
import com.norsafen.pingtune.model.UrlBuilder;
import com.norsafen.pingtune.utils.Affirm;

import java.io.UnsupportedEncodingException;
import java.util.List;

import unnamed.PhoneNumberListTypeToken;

/**
 * Uploads the PingTune hashes of phone numbers. The server answers with the users who own any of
 * them, one entry per matched hash, carrying that hash and the user's details.
 */
public class ReportHashesRequest extends PingTuneRequest<List<PhoneNumber2>> {

    public static final String TAG = "ReportHashesRequest";

    private Account account;
    private List<String> hashes;

    public ReportHashesRequest(List<String> hashes, Listener<List<PhoneNumber2>> listener, ErrorListener errorListener,
                               NetworkGateway<List<PhoneNumber2>> gateway, UrlBuilder urlBuilder, Account account) {
        // The URL is taken from urlBuilder once, here, so it stays fixed for the life of this
        // request.
        super(Method.POST, urlBuilder.getReportHashesUrl(), listener, errorListener, gateway);

        // Affirm.notNull is applied to both before they are stored, because buildRequestBodyMap
        // dereferences each of them later.
        Affirm.notNull(account);
        Affirm.notNull(hashes);

        this.account = account;
        this.hashes = hashes;
    }

    @Override
    protected BodyParamList buildRequestBodyMap() {
        BodyParamList params = new BodyParamList();
        // The token goes first; apart from the hashes it is the only field sent.
        params.add("auth_token", account.getAuthToken());
        // Each hash becomes its own repeated "hashes[]" field.
        for (String hash : hashes) {
            // Example: hashes [a, b] give auth_token, hashes[]=a, hashes[]=b; an empty list sends
            // only the token.
            params.add("hashes[]", hash);
        }
        return params;
    }

    /**
     * The server's friendship state names are turned into PhoneNumber2.State; an absent state
     * leaves the default IMPORTED_ONLY, an unknown one gives null. An empty body gives null.
     */
    @Override
    protected Response<List<PhoneNumber2>> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the response headers, or Volley's default when
            // none is named.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            GsonBuilder builder = new GsonBuilder();
            // The deserializer has to be registered before create(), since the built Gson uses
            // only the adapters registered by then.
            builder.registerTypeAdapter(PhoneNumber2.State.class, new PhoneNumberStateDeserializer());
            // The type token carries the generic List<PhoneNumber2> type, which a plain class
            // literal cannot express.
            List<PhoneNumber2> users = builder.create().fromJson(json, new PhoneNumberListTypeToken().getType());
            // The response's cache headers go with the result, so Volley may cache it as those
            // headers allow.
            return Response.success(users, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // An unknown charset or malformed JSON becomes a ParseError for the error listener
            // instead of a thrown exception.
            return Response.error(new ParseError(e));
        }
    }
}
