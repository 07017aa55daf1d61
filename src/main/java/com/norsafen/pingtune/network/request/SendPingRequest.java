package com.norsafen.pingtune.network.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.api.BodyParamList;
import com.norsafen.pingtune.api.PingTuneRequest;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.prod.R;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Send a request to initiate a Ping. Server should reply with a JSON response containing the
 * ping id, the short url to the new Ping page and the conversation id.
 */
public class SendPingRequest extends PingTuneRequest<Bundle> {

    /*
     * Response JSON keys
     */
    public static final String PARAM_CONVERSATION_ID = "conversation_id";
    /**
     * In the response, the ping id comes under the plain key "id".
     */
    public static final String PARAM_PING_ID = "id";
    public static final String PARAM_SHORT_URL = "short_url";

    /**
     * Request body keys
     */
    public static final String KEY_SOURCE = "source";
    public static final String KEY_REMOTE_ID = "remote_id";
    public static final String KEY_LOOP_LOWER_BOUND = "loop_lower_bound";
    public static final String KEY_LOOP_UPPER_BOUND = "loop_upper_bound";

    /**
     * Array of userIds of friends as recipients.
     */
    private String[] recipientUserIds;
    /**
     * Array of contact ids as recipients.
     */
    private String[] recipientContactIds;
    /**
     * Message text.
     */
    private String message;
    /**
     * Source of media remoteId
     */
    private String source;
    /**
     * Remote id of specific media
     */
    private String remoteId;
    /**
     * Lower loop bound
     */
    private double loopLowerBound;
    /**
     * Upper loop bound
     */
    private double loopUpperBound;

    /**
     * Constructor.
     *
     * @param recipientUserIds     List of PT user ids
     * @param recipientContactIds  List of PT contacts ids
     * @param message              Message ping text
     * @param loopLowerBound       Lower loop bound, sent only if greater than -1
     * @param loopUpperBound       Upper loop bound, sent only if greater than -1
     * @param source               Source of the media
     * @param remoteId             Remote id of the media
     * @param listener             Response listener
     * @param errorListener        Error listener
     * @param gateway              {@link com.norsafen.pingtune.framework.NetworkGateway}
     */
    public SendPingRequest(String[] recipientUserIds, String[] recipientContactIds, String message, double loopLowerBound, double loopUpperBound, String source, String remoteId, Response.Listener<Bundle> listener, Response.ErrorListener errorListener, NetworkGateway<Bundle> gateway) {
        // The token is captured at construction and sent in the query string.
        super(Request.Method.POST, (PingTuneApplication.getInstance().getResources().getString(R.string.base_url) + "/api/v1/pings?auth_token={auth_token}")
                .replace("{auth_token}", PingTuneApplication.get(Account.class).getAuthToken()), listener, errorListener, gateway);

        this.recipientUserIds = recipientUserIds;
        this.recipientContactIds = recipientContactIds;
        this.message = message;
        this.loopLowerBound = loopLowerBound;
        this.loopUpperBound = loopUpperBound;
        this.source = source;
        this.remoteId = remoteId;
    }

    @Override
    protected BodyParamList buildRequestBodyMap() {
        BodyParamList postParams = new BodyParamList();
        // A null array sends no entries. Otherwise each id is added under the same repeated key,
        // one entry per id.
        if (recipientUserIds != null) {
            for (int i = 0; i < recipientUserIds.length; i++) {
                postParams.add("recipient_user_ids[]", recipientUserIds[i]);
            }
        }

        // Add all contacts.
        if (recipientContactIds != null) {
            for (int i = 0; i < recipientContactIds.length; i++) {
                postParams.add("recipient_contact_ids[]", recipientContactIds[i]);
            }
        }

        // Add message text.
        if (message != null && message.length() > 0) {
            postParams.add("message", message);
        }

        // -1 and below mean "not set". For example, 0.0 is sent as "0.0" and -1.0 is omitted.
        if (loopLowerBound > -1) {
            postParams.add(KEY_LOOP_LOWER_BOUND, Double.toString(loopLowerBound));
        }

        if (loopUpperBound > -1) {
            postParams.add(KEY_LOOP_UPPER_BOUND, Double.toString(loopUpperBound));
        }
        // source and remote_id are always added, even when null.
        postParams.add(KEY_SOURCE, source);
        postParams.add(KEY_REMOTE_ID, remoteId);

        return postParams;
    }

    @Override
    protected Response<Bundle> parseNetworkResponse(NetworkResponse response) {
        // Only 201 counts as success. Any other status, including 200, goes to the error listener
        // with the raw response.
        if (response.statusCode == 201) {
            try {
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                JSONObject json;
                // An empty body becomes an empty object, so the getString calls below throw and
                // the result is a ParseError.
                if (!TextUtils.isEmpty(jsonString)) {
                    json = new JSONObject(jsonString);
                } else {
                    json = new JSONObject();
                }

                Bundle jsonResult = new Bundle();
                // The Bundle keys differ from the JSON keys, for example "id" is stored as
                // "ping_id". All three keys are required.
                jsonResult.putString("ping_id", json.getString(PARAM_PING_ID));
                jsonResult.putString("ping_short_url", json.getString(PARAM_SHORT_URL));
                jsonResult.putString("conversation_id", json.getString(PARAM_CONVERSATION_ID));

                return Response.success(jsonResult, HttpHeaderParser.parseCacheHeaders(response));
            } catch (JSONException e) {
                return Response.error(new ParseError(e));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            }
        }

        return Response.error(new VolleyError(response));
    }
}
