/*
 * Fetches every friend, using the friends URL from the application's UrlBuilder with changes since
 * the beginning. It builds the legacy People.PeoplePojo from the JSON array by hand with org.json.
 * Only id, username, mobile and the status from PhoneNumber.convertStatusText are read from each
 * entry, and other fields are ignored. Any decoding or JSON failure turns the whole response into
 * a ParseError, so a single bad entry drops the entire list.
 */
package com.norsafen.pingtune.contactsimport;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.api.PingTuneRequest;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.UrlBuilder;
import com.norsafen.pingtune.model.legacy.People;
import com.norsafen.pingtune.model.legacy.Person;
import com.norsafen.pingtune.model.legacy.PhoneNumber;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET of the full friends list for the legacy people cache: each entry becomes an unsaved Person
 * with the user's id, username, mobile and friend state.
 */
public class ListPingFriendsRequest extends PingTuneRequest<People.PeoplePojo> {

    public ListPingFriendsRequest(Listener<People.PeoplePojo> listener, ErrorListener errorListener,
                                  NetworkGateway<People.PeoplePojo> gateway) {
        // The UrlBuilder is looked up from PingTuneApplication when the request is built, and the
        // URL is fixed from then on.
        super(Method.GET, PingTuneApplication.get(UrlBuilder.class).getFriendsUrl(null, UrlBuilder.SINCE_BEGINNING_OF_TIME),
                listener, errorListener, gateway);
    }

    @Override
    protected Response<People.PeoplePojo> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // An empty body is read as an empty array, giving an empty PeoplePojo rather than a
            // parse error.
            JSONArray friends = new JSONArray(json.isEmpty() ? "[]" : json);
            List<Person> persons = new ArrayList<>();
            for (int i = 0; i < friends.length(); i++) {
                JSONObject friend = friends.getJSONObject(i);
                Person person = new Person();
                // id is required, so an entry without it throws JSONException and fails the whole
                // response.
                person.personId = friend.getString("id");
                // username and mobile are optional and stay null when absent.
                person.username = friend.optString("username", null);
                person.preferredMobileNumber = friend.optString("mobile", null);
                // Reads the status from the whole entry object, so the field it uses is decided
                // inside convertStatusText.
                person.friendStatus = PhoneNumber.convertStatusText(friend);
                persons.add(person);
            }
            return Response.success(new People.PeoplePojo(persons), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
