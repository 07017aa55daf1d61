/*
 * Builds a GET request for one user's conversation list, with the user id and auth token placed in
 * the URL, and turns the JSON array reply into an InboxService$InboxPojo. parseNetworkResponse
 * decodes the body using the charset from the response headers and passes the array to
 * parseConversations, which calls parseConversation for each element. An element that fails to
 * parse is dropped instead of failing the whole response. For example, a reply with three entries
 * where one lacks "title" gives a pojo holding two conversations.
 */
package com.norsafen.pingtune.network.request;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.api.BodyParamList;
import com.norsafen.pingtune.api.PingTuneRequest;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.messaging.Conversation;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.service.InboxService$InboxPojo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET a list all Conversations for an authenticated user.
 */
public class ListUsersConversationsRequest extends PingTuneRequest<InboxService$InboxPojo> {

    /**
     * @param userId        PT user id
     * @param authToken     Auth token
     * @param listener      Response listener
     * @param errorListener Error listener
     * @param gateway       PT {@link com.norsafen.pingtune.framework.NetworkGateway}
     */
    public ListUsersConversationsRequest(String userId, String authToken, Response.Listener<InboxService$InboxPojo> listener, Response.ErrorListener errorListener, NetworkGateway<InboxService$InboxPojo> gateway) {
        // The placeholders are replaced with the raw values, which are not URL-encoded.
        // String.replace throws NullPointerException if userId or authToken is null.
        super(Request.Method.GET, (PingTuneApplication.getInstance().getResources().getString(R.string.base_url) + "/api/v1/users/{userId}/conversations?auth_token={authKey}").replace("{userId}", userId).replace("{authKey}", authToken), listener, errorListener, gateway);
    }

    @Override
    protected Response<InboxService$InboxPojo> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            JSONArray json;
            // An empty body becomes an empty array, so the caller gets a successful pojo with zero
            // conversations instead of a ParseError.
            if (!TextUtils.isEmpty(jsonString)) {
                json = new JSONArray(jsonString);
            } else {
                json = new JSONArray();
            }

            List<Conversation> conversations = parseConversations(json);
            InboxService$InboxPojo pojo = new InboxService$InboxPojo(conversations);

            // The cache entry comes from the response headers, so Volley can apply the server's
            // caching rules to this list.
            return Response.success(pojo, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected BodyParamList buildRequestBodyMap() {
        // Both user id and token travel in the query string, so this GET has no body parameters to
        // build.
        return null;
    }

    /**
     * Parse Inbox JSON and create a Conversation collection.
     *
     * @param json JSON array of conversations
     * @return List of Conversation
     */
    private List<Conversation> parseConversations(JSONArray json) {
        List<Conversation> conversations = new ArrayList<Conversation>();
        for (int i = 0; i < json.length(); i++) {
            try {
                // If reading an element throws JSONException, it is only logged and the loop
                // continues with the next index.
                JSONObject conversationObject = (JSONObject) json.get(i);
                Conversation conversation = parseConversation(conversationObject);
                // A null result means parseConversation caught a JSONException for this entry.
                if (conversation != null) {
                    conversations.add(conversation);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return conversations;
    }

    /**
     * Parse a Conversations in JSON format.
     *
     * @param conversationObject JSON object
     * @return Conversation object
     */
    private Conversation parseConversation(JSONObject conversationObject) {
        Conversation conversation = null;
        try {
            // The keys id, title, num_members, artwork_url, thumbnail_url and members are
            // required, and a missing one sends control to the catch, which returns null. The keys
            // created_at, updated_at, sender and read are optional and default to "" or false.
            String conversationId = conversationObject.getString("id");
            String title = conversationObject.getString("title");
            int numMembers = conversationObject.getInt("num_members");
            String artworkUrl = conversationObject.getString("artwork_url");
            String thumbnailUrl = conversationObject.getString("thumbnail_url");
            String createdAt = conversationObject.has("created_at") ? conversationObject.getString("created_at") : "";
            String updatedAt = conversationObject.has("updated_at") ? conversationObject.getString("updated_at") : "";
            String sender = conversationObject.has("sender") ? conversationObject.getString("sender") : "";
            boolean conversationRead = conversationObject.has("read") ? conversationObject.getBoolean("read") : false;

            List<String> usernameList = new ArrayList<String>();
            JSONArray membersArray = conversationObject.getJSONArray("members");

            for (int j = 0; j < membersArray.length(); j++) {
                JSONObject memberObject = membersArray.getJSONObject(j);
                // A JSON null username is stored as a Java null, so each list position still
                // matches a member.
                String userName = !memberObject.isNull("username") ? memberObject.getString("username") : null;
                usernameList.add(userName);
            }

            conversation = new Conversation();
            conversation.conversationId = conversationId;
            conversation.title = title;
            conversation.numberOfMembers = numMembers;
            conversation.artworkUrl = artworkUrl;
            conversation.thumbnailUrl = thumbnailUrl;
            conversation.createdAt = createdAt;
            conversation.updatedAt = updatedAt;
            conversation.sender = sender;
            conversation.conversationRead = conversationRead;
            // The inbox label is the first member's username. It is null when the members array is
            // empty or that first username is null.
            conversation.inboxSenderLabel = usernameList.size() > 0 ? usernameList.get(0) : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return conversation;
    }

    @Override
    public String getRequestTag() {
        // This fixed string is the same for every instance of the request.
        return "ListUsersConversationsRequest";
    }
}
