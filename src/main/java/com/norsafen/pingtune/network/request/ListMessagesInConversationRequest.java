/*
 * Fetches one conversation with a GET and turns the JSON reply into a
 * Conversation$ConversationPojo holding the messages, the members and the member count. The URL
 * carries the user id, conversation id, auth token and expose_members flag as path and query
 * values. parseNetworkResponse decodes the body with the charset named in the headers. It requires
 * the conversation's id, title, artwork_url, num_members, members and messages. It then builds a
 * Member for every member entry and a Message for each text or ping entry. Any required field that
 * is missing or mistyped fails the whole response with a ParseError rather than skipping one item.
 */
package com.norsafen.pingtune.network.request;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.api.PingTuneRequest;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.messaging.Conversation;
import com.norsafen.pingtune.messaging.Conversation$ConversationPojo;
import com.norsafen.pingtune.messaging.Message;
import com.norsafen.pingtune.messaging.Payload;
import com.norsafen.pingtune.model.legacy.Member;
import com.norsafen.pingtune.musicplayer.MediaType;
import com.norsafen.pingtune.prod.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result type is the pojo, built only after every field has been read.
 */
public class ListMessagesInConversationRequest extends PingTuneRequest<Conversation$ConversationPojo> {

    /**
     * Public key for the member count, also read from the JSON under this name.
     */
    public static final String PROPERTY_NUM_MEMBERS = "num_members";

    /**
     * exposeMembers is an int because it is written straight into the query string.
     */
    public ListMessagesInConversationRequest(String conversationId,
                                             String userId, String authKey, int exposeMembers,
                                             Listener<Conversation$ConversationPojo> listener, ErrorListener errorListener,
                                       NetworkGateway<Conversation$ConversationPojo> gateway) {
        // Each placeholder is filled by plain string replacement; for example, exposeMembers 1
        // gives "expose_members=1".
        super(Method.GET, (PingTuneApplication.getInstance().getResources().getString(R.string.base_url) +
                "/api/v1/users/{userId}/conversations/{conversationId}?auth_token={authKey}&expose_members={exposeMembers}")
                .replace("{userId}", userId)
                .replace("{conversationId}", conversationId)
                .replace("{authKey}", authKey)
                .replace("{exposeMembers}", exposeMembers + ""), listener, errorListener, gateway);

    }


    @Override
    protected Response<Conversation$ConversationPojo> parseNetworkResponse(NetworkResponse response) {


        try {

            // The charset comes from the Content-Type header; an unknown charset raises
            // UnsupportedEncodingException, which is handled by the last catch blocks.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // An empty body becomes an empty object. It then fails at "id" below and yields a parse
            // error.
            JSONObject json = TextUtils.isEmpty(jsonString) ? new JSONObject(): new JSONObject(jsonString);

            // Assigned from "id" and copied onto every member and message so each can be linked
            // back to this conversation.
            String conversationId;
            List<Message> messages = new ArrayList<>();
            List<Member> members = new ArrayList<>();
            // Starts at 0, but it only reaches the result after a full parse has set it from
            // num_members.
            int memberCount = 0;
            // Any JSONException in this block ends parsing and returns a parse error, so the caller
            // never gets a partly parsed conversation.
            try{
                // A missing id stops parsing here, before any list is filled.
                conversationId = json.getString("id");
                // Required fields; a missing one stops parsing of the conversation
                json.getString("title");
                // The title and artwork values are discarded; they are read only to check that the
                // fields exist.
                json.getString("artwork_url");
                memberCount = json.getInt(PROPERTY_NUM_MEMBERS);


                // members must be present as an array even when exposeMembers is 0, or the
                // response fails.
                JSONArray memberJson = json.getJSONArray("members");

                // Every member entry needs username, id and type. A missing one fails the
                // response, so members is never partly filled on success.
                for (int x = 0; x < memberJson.length(); x++) {
                    JSONObject memberObjectJSON = memberJson.getJSONObject(x);
                    String memberName = memberObjectJSON.getString("username");
                    String memberId = memberObjectJSON.getString("id");
                    String memberType = memberObjectJSON.getString("type");
                    Member member = new Member();
                    member.conversationId = conversationId;
                    member.username = memberName;
                    // The member's id goes into the field named user.
                    member.user = memberId;
                    member.type = memberType;
                    members.add(member);
                }
                // messages is also required; an empty array yields an empty message list.
                JSONArray messagesArrayJson = json.getJSONArray("messages");

                // Messages keep the server's order. The result can hold fewer messages than the
                // array, because entries of other types are passed over.
                for (int i = 0; i < messagesArrayJson.length(); i++) {
                    JSONObject messageObjectJSON = messagesArrayJson.getJSONObject(i);
                    String messageId = messageObjectJSON.getString("id");
                    // type is required for every entry, including ones that are later skipped.
                    String messageType = messageObjectJSON.getString("type");

                    // Declared outside the branch but only assigned and used inside it.
                    String messageArtwork,messageText,mediaUrl, source, remoteId, title;
                    int duration;
                    double loopLowerBound, loopUpperBound;
                    boolean exclusive;
                    long availableForMs;
                    // Text and ping messages share one layout and one parsing path.
                    if (messageType.equals("message/text") || messageType.equals("message/ping")) {
                        // payload, message, sent_at and sent_by are required. A missing one fails
                        // the whole response, not just this message.
                        JSONObject messagePayloadJson = messageObjectJSON.getJSONObject("payload");
                        // Optional strings use has() first so that an absent key gives null
                        // instead of throwing.
                        messageArtwork = messagePayloadJson.has("artwork_url") ? messagePayloadJson.getString("artwork_url" ): null;
                        String pingId = messagePayloadJson.has("ping_id") ? messagePayloadJson.getString("ping_id" ) : null;
                        messageText = messagePayloadJson.getString("message");
                        mediaUrl = messagePayloadJson.has("media_url") ? messagePayloadJson.getString("media_url" ) : null;
                        source = messagePayloadJson.has("source") ? messagePayloadJson.getString("source" ) : null;
                        remoteId = messagePayloadJson.has("remote_id") ? messagePayloadJson.getString("remote_id" ) : null;
                        // An absent duration becomes -1. A present but non-numeric one throws
                        // outside the inner try blocks and fails the whole response.
                        duration = messagePayloadJson.has("duration") ? messagePayloadJson.getInt("duration" ) : -1;
                        title = messagePayloadJson.has("title") ? messagePayloadJson.getString("title") : null;
                        // Malformed optional values fall back to their defaults
                        try {
                            // Unlike duration, a bad loop bound is caught locally, so one
                            // malformed value does not lose the message.
                            loopLowerBound = messagePayloadJson.has("loop_lower_bound") ? messagePayloadJson.getDouble("loop_lower_bound" ) : -1.0;
                        } catch (JSONException e) {
                            loopLowerBound = -1.0;
                        }
                        try {
                            loopUpperBound = messagePayloadJson.has("loop_upper_bound") ? messagePayloadJson.getDouble("loop_upper_bound" ) : -1.0;
                        } catch (JSONException e) {
                            loopUpperBound = -1.0;
                        }
                        try {
                            exclusive = messagePayloadJson.has("exclusive") ? messagePayloadJson.getBoolean("exclusive") : false;
                        } catch (JSONException e) {
                            exclusive = false;
                        }
                        try {
                            // available_for is multiplied by 1000 into milliseconds, so 30 becomes
                            // 30000; an absent value gives 0.
                            availableForMs = (messagePayloadJson.has("available_for") ? messagePayloadJson.getLong("available_for") : 0L) * 1000L;
                        } catch (JSONException e) {
                            // A value that cannot be read as a long also gives 0.
                            availableForMs = 0L;
                        }

                        Payload payload = new Payload();
                        payload.artworkUrl = messageArtwork;
                        payload.pingId = pingId;
                        payload.mediaUrl = mediaUrl;
                        // The source string is stored as the id that MediaType maps it to, not as
                        // text.
                        payload.source = MediaType.getMediaTypeId(source);
                        payload.remoteId = remoteId;
                        payload.duration = duration;
                        payload.loopLowerBound = loopLowerBound;
                        payload.loopUpperBound = loopUpperBound;
                        payload.title = title;
                        payload.availableForMilliSec = availableForMs;
                        payload.exclusive = exclusive;
                        // Every freshly parsed payload starts with userInformed false.
                        payload.userInformed = false;

                        // sent_at is kept as the raw string, with no parsing into a time.
                        String sentAt = messageObjectJSON.getString("sent_at");
                        String sentBy = messageObjectJSON.getString("sent_by");

                        // Read only after the payload is built, so a missing sent_at or sent_by
                        // still fails the whole response.
                        Message message = new Message();
                        message.messageText = messageText;
                        message.conversationId = conversationId;
                        message.messageId = messageId;
                        message.type = messageType;
                        message.payload = payload;
                        message.sentAt = sentAt;
                        message.sentBy = sentBy;
                        messages.add(message);

                    } else if (messageType.equals("message/event")) {

                    }


                }
            }catch(JSONException e){
                // The stack trace is printed and the caller then gets a ParseError with no partial
                // data.
                e.printStackTrace();
                return Response.error(new ParseError(e));
            }

            // Reached only after a full parse.
            return Response.success(new Conversation$ConversationPojo(messages, members, memberCount),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Raised while decoding the body when the header charset is not supported.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            // Raised by the outer JSONObject constructor when the body is not valid JSON.
            return Response.error(new ParseError(je));
        }
    }
}
