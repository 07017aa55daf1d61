/*
 * Issues a DELETE for one conversation of a user. The URL is assembled from the base_url resource
 * by replacing the user, conversation and auth-token placeholders. This class builds no body and
 * leaves response handling to JSONObjectRequest.
 */
package com.norsafen.pingtune.network.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.network.request.base.JSONObjectRequest;
import com.norsafen.pingtune.prod.R;

import org.json.JSONObject;

public class DeleteConversationRequest extends JSONObjectRequest {



    public DeleteConversationRequest(String userId, String conversationId, String authKey,
                                     Listener<JSONObject> listener, ErrorListener errorListener,
                            NetworkGateway<JSONObject> gateway) {
        // The auth token travels in the query string as auth_token. For example, user "u1" and
        // conversation "c9" give ".../users/u1/conversations/c9?auth_token=" followed by the
        // token.
        super(Method.DELETE, (PingTuneApplication.getInstance().getResources().getString(R.string.base_url) +
                "/api/v1/users/{userId}/conversations/{conversationId}?auth_token={authKey}").replace("{userId}", userId)
                        .replace("{conversationId}", conversationId)
                        .replace("{authKey}", authKey), listener, errorListener, gateway);

    }

}
