package com.norsafen.pingtune.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.api.BodyParamList;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.messaging.Message;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.network.request.base.JSONObjectRequest;
import com.norsafen.pingtune.prod.R;

import org.json.JSONObject;

/**
 * Send a message ping to a Conversation from a client. A Message can only contain text.
 */
public class SendMessageToConversationRequest extends JSONObjectRequest {

    /**
     * Key for authentication token.
     */
    private final String authTokenParamName = "auth_token";
    /**
     * Key for message parameter.
     */
    private final String messageParamName = "message";

    /**
     * User's authentication token.
     */
    private String authToken;
    /**
     * Message to send.
     */
    private Message message;

    /**
     * Constructor.
     *
     * @param conversationId PT conversation id
     * @param message        Message object
     * @param listener       Response listener
     * @param errorListener  Error listener
     * @param gateway        {@link NetworkGateway}
     */
    public SendMessageToConversationRequest(String conversationId, Message message, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, NetworkGateway<JSONObject> gateway) {
        // The conversation id is put into the path as given and must be non-null and URL-safe.
        super(Request.Method.POST, (PingTuneApplication.getInstance().getResources().getString(R.string.base_url) + "/api/v1/conversations/{conversationId}/messages")
                .replace("{conversationId}", conversationId), listener, errorListener, gateway);

        this.message = message;
        // The token is captured at construction, so a later change to the Account is not seen by
        // this request.
        this.authToken = PingTuneApplication.get(Account.class).getAuthToken();
    }

    @Override
    protected BodyParamList buildRequestBodyMap() {
        BodyParamList postParams = new BodyParamList();
        postParams.add(authTokenParamName, authToken);
        // Only the text is sent, and message must be non-null.
        postParams.add(messageParamName, message.messageText);

        return postParams;
    }
}
