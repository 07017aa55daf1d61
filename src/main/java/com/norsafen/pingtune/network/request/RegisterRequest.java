package com.norsafen.pingtune.network.request;

import android.support.annotation.NonNull;

import com.AdX.tag.AdXConnect;
import com.android.volley.Request;
import com.android.volley.Response;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.api.BodyParamList;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.UrlBuilder;
import com.norsafen.pingtune.network.request.base.JSONObjectRequest;
import com.norsafen.pingtune.prod.R;

import org.json.JSONObject;

/**
 * PT user register request.
 */
public class RegisterRequest extends JSONObjectRequest {

    /**
     * Key for User ID.
     */
    public final static String USER_ID_KEY = "user_id";

    /**
     * PT username
     */
    private final String username;
    /**
     * User email
     */
    private final String email;
    /**
     * User password
     */
    private final String password;
    /**
     * User birthday
     */
    private final String birthday;
    /**
     * AdX Device ID
     */
    private static String adxId;

    /**
     * Application specific url builder.
     */
    private final UrlBuilder urlBuilder;

    /**
     * @param username The username of the Account to create.
     * @param email The email of the Account to create.
     * @param password The password of the Account to create
     * @param birthday The birthday of the Account to create
     * @param listener       Response listener
     * @param errorListener  Error listener
     * @param gateway        {@link NetworkGateway}
     * @param urlBuilder    {@link UrlBuilder}
     */
    public RegisterRequest(@NonNull String username,
                           @NonNull String email,
                           @NonNull String password,
                           @NonNull String birthday,
                           Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener,
                           NetworkGateway<JSONObject> gateway,
                           @NonNull UrlBuilder urlBuilder) {
        // The endpoint comes from the base_url resource, not from the UrlBuilder passed in.
        super(Request.Method.POST, PingTuneApplication.getInstance().getResources().getString(R.string.base_url) + "/api/v1/registrations", listener, errorListener, gateway);

        this.username = username;
        this.email = email;
        this.password = password;
        this.birthday = birthday;
        // The AdX device id is fetched at construction and sent as "adxid".
        RegisterRequest.adxId = AdXConnect.getAdXDeviceID(PingTuneApplication.getInstance());

        this.urlBuilder = urlBuilder;
    }

    @Override
    protected BodyParamList buildRequestBodyMap() {
        // Every field is added even when null.
        BodyParamList postParams = new BodyParamList();
        postParams.add("username", username);
        postParams.add("email", email);
        postParams.add("password", password);
        postParams.add("birthday", birthday);
        postParams.add("adxid", adxId);

        return postParams;
    }
}
