/*
 * Fetches suggested profiles for a user with a GET that carries the auth key in the query string.
 * The request itself only builds the URL; the static digestResponse turns such a response into
 * VipProfile objects by reading profiles.recommended, and calls save on each one as it goes.
 */
package com.norsafen.pingtune.network.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.legacy.VipProfile;
import com.norsafen.pingtune.network.request.base.JSONObjectRequest;
import com.norsafen.pingtune.prod.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipProfilesRequest extends JSONObjectRequest {

    public VipProfilesRequest(Listener<JSONObject> listener,
                              ErrorListener errorListener,
                              NetworkGateway<JSONObject> networkGateway,
                              String userId, String authKey) {

        // userId and authKey go into the URL exactly as given. Both must be non-null, because
        // String.replace throws NullPointerException on a null replacement.
        super(Method.GET,
                (PingTuneApplication.getInstance().getResources()
        .getString(R.string.base_url) + "/api/v1/users/{userId}/suggestions/profiles" +
                        "?auth_token={authKey}")
                .replace("{userId}", userId).replace("{authKey}",authKey),
                listener, errorListener, networkGateway);
    }

    /**
     * For {"profiles":{"recommended":[...]}} with one entry holding id, username, artwork_url,
     * official and auto_friend, the result holds one VipProfile; an empty array gives an empty
     * list.
     */
    public static List<VipProfile> digestResponse(JSONObject response) {
        ArrayList<VipProfile> result = new ArrayList<>();

        JSONArray recommended;
        try {
            recommended = response.getJSONObject("profiles").
                    getJSONArray("recommended");
            for (int i = 0; i<recommended.length(); i++) {
                JSONObject profile = recommended.getJSONObject(i);

                String id = profile.getString("id");
                String username = profile.getString("username");
                String artworkUrl = profile.getString("artwork_url");
                boolean isOfficial = profile.getBoolean("official");
                boolean isAutoFriend = profile.getBoolean("auto_friend");

                VipProfile vipProfile = new VipProfile();
                vipProfile.userId = id;
                vipProfile.username = username;
                vipProfile.artworkUrl = artworkUrl;
                vipProfile.official = isOfficial;
                vipProfile.autoFriend = isAutoFriend;
                result.add(vipProfile);
                vipProfile.save();
            }

        } catch (JSONException e) {

            // A missing key or a wrong type ends the loop. Profiles parsed before it stay in the
            // list and are already saved, and the caller cannot tell this from a complete result.
            e.printStackTrace();
        }
        return result;
    }
}
