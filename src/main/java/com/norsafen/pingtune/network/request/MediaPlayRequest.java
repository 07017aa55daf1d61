package com.norsafen.pingtune.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.norsafen.pingtune.api.BodyParamList;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.UrlBuilder;
import com.norsafen.pingtune.network.request.base.BooleanRequest;

/**
 * Method for posting audio / video "play" events when User is viewing a Conversation.
 */
public class MediaPlayRequest extends BooleanRequest {

    /**
     * User's authentication token.
     */
    private String authToken;

    /**
     * Key to represent the audio / video source type
     */
    private final String sourceParamName = "source";
    /**
     * Key to represent the remote id of the media item
     */
    private final String remoteIdParamName = "remote_id";

    /**
     * Media source, accepted values: "youtube" or "soundcloud"
     */
    private String source;

    /**
     * Remote ID of the media item.
     */
    private String remoteId;

    /**
     * Constructor.
     *
     * @param listener      Response listener
     * @param errorListener Error listener
     * @param gateway       {@link com.norsafen.pingtune.framework.NetworkGateway}
     * @param source        Media source
     * @param remoteId      Remote ID of the media item
     * @param urlBuilder    {@link UrlBuilder}
     * @param authToken     User's auth token
     */
    public MediaPlayRequest(Response.Listener<Boolean> listener, Response.ErrorListener errorListener, NetworkGateway<Boolean> gateway,
                            String source, String remoteId, UrlBuilder urlBuilder, String authToken) {
        // Unlike the search requests, the auth token goes in the POST body, not the URL.
        super(Request.Method.POST, urlBuilder.getMediaPlayUrl(), listener, errorListener, gateway);

        this.source = source;
        this.remoteId = remoteId;
        this.authToken = authToken;
    }

    @Override
    protected BodyParamList buildRequestBodyMap() {
        BodyParamList postParams = new BodyParamList();
        // All three values are added even when null. source is expected to be "youtube" or
        // "soundcloud", matching MusicSearchRequest's constants.
        postParams.add("auth_token", authToken);
        postParams.add("source", source);
        postParams.add("remote_id", remoteId);

        return postParams;
    }
}
