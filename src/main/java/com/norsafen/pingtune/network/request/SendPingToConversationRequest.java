package com.norsafen.pingtune.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.api.BodyParamList;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.messaging.Message;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.musicplayer.MediaType;
import com.norsafen.pingtune.network.request.base.JSONObjectRequest;
import com.norsafen.pingtune.prod.R;

import org.json.JSONObject;

/**
 * The user can directly send a ping into an existing Conversation.
 * Authentication is done with the auth_token parameter.
 */
public class SendPingToConversationRequest extends JSONObjectRequest {

    /**
     * Key for authentication token.
     */
    private final String authTokenParamName = "auth_token";
    /**
     * Key for message parameter.
     */
    private final String messageParamName = "message";
    /**
     * Key for ping type.
     */
    private final String typeParamName = "type";

    /**
     * User's authentication token.
     */
    private String authToken;
    /**
     * Message object containing the ping fields.
     */
    private Message message;

    /**
     * Constructor.
     *
     * @param conversationId Conversation ID
     * @param message        Message containing Ping fields
     * @param listener       Response listener
     * @param errorListener  Error listener
     * @param gateway        {@link com.norsafen.pingtune.framework.NetworkGateway}
     */
    public SendPingToConversationRequest(String conversationId, Message message, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, NetworkGateway<JSONObject> gateway) {
        super(Request.Method.POST, (PingTuneApplication.getInstance().getResources().getString(R.string.base_url) + "/api/v1/conversations/{conversationId}/pings")
                .replace("{conversationId}", conversationId), listener, errorListener, gateway);

        this.message = message;
        // The token is captured at construction and is not refreshed later.
        this.authToken = PingTuneApplication.get(Account.class).getAuthToken();
    }

    @Override
    protected BodyParamList buildRequestBodyMap() {
        BodyParamList postParams = new BodyParamList();
        postParams.add(authTokenParamName, authToken);

        // Send message text param.
        if (message.messageText != null && !message.messageText.equals("")) {
            postParams.add(messageParamName, message.messageText);
        }

        // Send ping params.
        if (message.type.equals("message/ping")) {
            // For pings, payload must be non-null. A bound of -1 or less means "not set" and is
            // omitted.
            if (message.payload.loopLowerBound > -1) {
                postParams.add("loop_lower_bound", Double.toString(message.payload.loopLowerBound));
            }

            if (message.payload.loopUpperBound > -1) {
                postParams.add("loop_upper_bound", Double.toString(message.payload.loopUpperBound));
            }

            // A source of 0 maps to "youtube", and every other value maps to "soundcloud".
            postParams.add("source", message.payload.source == MediaType.YOUTUBE ? "youtube" : "soundcloud");
            postParams.add("remote_id", message.payload.remoteId);
            postParams.add(typeParamName, message.type);
        }

        return postParams;
    }
}
