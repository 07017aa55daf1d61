package com.norsafen.pingtune.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.model.legacy.Song;
import com.norsafen.pingtune.network.request.base.JSONArrayRequest;
import com.norsafen.pingtune.prod.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;

import unnamed.SongListTypeToken;

/**
 * Search for music in SoundCloud / YouTube.
 */
public class MusicSearchRequest extends JSONArrayRequest {

    /**
     * These are placed into the search URL unencoded, so they must stay URL-safe.
     */
    public static final String SOURCE_SOUNDCLOUD = "soundcloud";
    public static final String SOURCE_YOUTUBE = "youtube";

    /**
     * Key for PT user ID.
     */
    public static final String PARAM_USER_ID = "user_id";
    /**
     * Key for PT auth token.
     */
    public static final String PARAM_AUTH_TOKEN = "auth_token";
    /**
     * Key for PT username.
     */
    public static final String PARAM_USERNAME = "username";

    private final String authToken;

    /**
     * @param term          Search string
     * @param source        Search source
     * @param listener      Response listener
     * @param errorListener Error listener
     * @param gateway       {@link NetworkGateway}
     * @throws UnsupportedEncodingException if the search term cannot be URL-encoded
     */
    public MusicSearchRequest(String term, String source,
                              Response.Listener<JSONArray> listener, Response.ErrorListener errorListener, NetworkGateway<JSONArray> gateway) throws UnsupportedEncodingException {
        // Only the term is URL-encoded as UTF-8, for example "daft punk" becomes "daft+punk". The
        // token is read from Account at construction, so a later token change does not affect this
        // request; it is sent in the Authorization header, not in the URL.
        super(Request.Method.GET, (PingTuneApplication.getInstance().getResources().getString(R.string.base_url) + "/api/v1/search?q={term}&source={source}")
                .replace("{term}", URLEncoder.encode(term, "utf-8"))
                .replace("{source}", source), listener, errorListener, gateway);
        authToken = PingTuneApplication.get(Account.class).getAuthToken();
    }

    @Override
    public Map<String, String> getHeaders() {
        return Collections.singletonMap("Authorization", "Bearer " + authToken);
    }

    /**
     * Uses Gson to parse response that is encoded as JSON.
     * @param json Search results
     * @return the songs found
     */
    public static ArrayList<Song> digestResponse(JSONArray json) {
        // The array is turned back into text and parsed by Gson into Song objects. An empty array
        // gives an empty list.
        Gson gson = new GsonBuilder().serializeNulls().create();
        Type collectionType = new SongListTypeToken().getType();
        return gson.fromJson(json.toString(), collectionType);
    }

}
