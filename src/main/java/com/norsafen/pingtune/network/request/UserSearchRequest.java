package com.norsafen.pingtune.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.network.request.base.JSONArrayRequest;
import com.norsafen.pingtune.prod.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

import unnamed.PingTuneUserListTypeToken;

/**
 * Search for users
 */
public class UserSearchRequest extends JSONArrayRequest {

    /**
     * @param term          Search string
     * @param listener      Response listener
     * @param errorListener Error listener
     * @param gateway       {@link NetworkGateway}
     * @throws UnsupportedEncodingException if the search term cannot be URL-encoded
     */
    public UserSearchRequest(String term,
                             Response.Listener<JSONArray> listener, Response.ErrorListener errorListener, NetworkGateway<JSONArray> gateway) throws UnsupportedEncodingException {
        // The term is lowercased in the root locale before encoding, for example "Ann Lee"
        // becomes "ann+lee". The token is read at construction.
        super(Request.Method.GET, (PingTuneApplication.getInstance().getResources().getString(R.string.base_url) + "/api/v1/users/search?auth_token={auth}&q={term}")
                .replace("{term}", URLEncoder.encode(term.toLowerCase(Locale.ROOT), "utf-8")).replace("{auth}", PingTuneApplication.get(Account.class).getAuthToken()), listener, errorListener, gateway);

    }

    /**
     * Uses Gson to parse response that is encoded as JSON.
     *
     * @param json Search results
     * @return the users found
     */
    public static ArrayList<PingTuneUser> digestResponse(JSONArray json) {
        // Gson maps each array element's "id" and "username" keys onto a PingTuneUser. An empty
        // array gives an empty list.
        Gson gson = new GsonBuilder().serializeNulls().create();
        Type collectionType = new PingTuneUserListTypeToken().getType();
        return gson.fromJson(json.toString(), collectionType);
    }

    public class PingTuneUser {
        public String id;
        public String username;
    }

}
