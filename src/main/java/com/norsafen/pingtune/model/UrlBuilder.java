/*
 * Builds the service's endpoint URLs by concatenating the base URL from string resources with
 * fixed path pieces, the account's user id and, for some endpoints, the account's auth token as a
 * query parameter. The account object is kept rather than its values, so the user id and token are
 * read on each call. getFriendsUrl also adds an optional friendship state segment and a
 * modified-since filter.
 */
package com.norsafen.pingtune.model;

import android.content.res.Resources;

import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.utils.Affirm;
import com.norsafen.pingtune.utils.TimeUtils;

public class UrlBuilder {

    public static final String PARAM_AUTH_TOKEN = "auth_token";
    private static final String PARAM_MODIFIED_SINCE = "modified_since";

    /**
     * Passing this as lastCheck to getFriendsUrl omits the modified_since parameter.
     */
    public static final long SINCE_BEGINNING_OF_TIME = -1;

    /**
     * Two hours in milliseconds (7,200,000), subtracted from the last check time so the query
     * reaches back before it.
     */
    private static final long MODIFIED_SINCE_BUFFER = 2 * 60 * 60 * 1000;

    private static final String API = "/api";
    private static final String VERSION = "/v1";

    private static final String API_VERSION = API + VERSION;
    private static final String USERS = "/users";
    private static final String SESSIONS = "/sessions";
    private static final String FRIENDS = "/friends";
    private static final String APPROVED = "/approved";
    private static final String INVITES = "/invites";
    private static final String AUTO_INVITES = "/auto-invites";
    private static final String EVENTS = "/events";
    private static final String PLAY = "/play";
    private static final String APP_OPENED = "/app_opened";
    private static final String VERIFY = "/verify";
    private static final String HASHES = "/hashes";

    private static final String VERSION_USERS = API_VERSION + USERS;
    private static final String VERSION_SESSIONS = API_VERSION + SESSIONS;
    private static final String FRIENDS_APPROVED = FRIENDS + APPROVED;
    private static final String VERSION_PLAY = API_VERSION + EVENTS + PLAY;
    private static final String VERSION_APP_OPENED = API_VERSION + EVENTS + APP_OPENED;

    private final Account account;
    private final String baseUrl;

    public UrlBuilder(Resources resources, Account account) {
        Affirm.notNull(resources);
        Affirm.notNull(account);
        this.account = account;
        baseUrl = resources.getString(R.string.base_url);
    }

    public String getRegisterUrl() {
        throw new RuntimeException("TODO");
    }

    public String getLoginUrl() {
        return baseUrl + VERSION_SESSIONS;
    }

    //e.g. /api/v1/users/:user_id/friends
    public String getAddFriendUrl() {
        return baseUrl + API_VERSION + USERS + "/" + account.getUserId() + FRIENDS;
    }

    //e.g.  /api/v1/users/:user_id/friends/approved
    public String getAcceptFriendUrl() {
        return baseUrl + API_VERSION + USERS + "/" + account.getUserId() + FRIENDS_APPROVED;
    }

    //e.g. /api/v1/users/:user_id/friends/:friend_id
    public String getDeleteFriendUrl(String friendId) {
        // The auth token goes into the query string here, as it does in getFriendsUrl; the other
        // builders leave it out.
        return baseUrl + API_VERSION + USERS + "/" + account.getUserId() + FRIENDS + "/" + friendId +
                "?" + PARAM_AUTH_TOKEN + "=" + account.getAuthToken();
    }

    //e.g. /api/v1/users/:user_id/invites
    public String getInviteToPingTuneUrl() {
        return baseUrl + API_VERSION + USERS + "/" + account.getUserId() + INVITES;
    }

    //e.g. /api/v1/auto-invites
    public String getAutoInviteUrl() {
        return baseUrl + API_VERSION + AUTO_INVITES;
    }

    //e.g. /api/v1/users/:user_id/friends /api/v1/users/:user_id/friends/:state
    public String getFriendsUrl(PhoneNumber2.State state, long lastCheck) {
        // Example: state FRIEND and lastCheck 10,000,000 give
        // .../friends/approved?auth_token=...&modified_since= followed by the ISO form of
        // 2,800,000; a null state drops the state segment, and SINCE_BEGINNING_OF_TIME drops the
        // modified_since parameter.
        if (lastCheck > SINCE_BEGINNING_OF_TIME) {
            return baseUrl + API_VERSION + USERS + "/" + account.getUserId() +
                    FRIENDS + (state != null ? "/" + state.serializedName : "") +
                    "?" + PARAM_AUTH_TOKEN + "=" + account.getAuthToken() +
                    "&" + PARAM_MODIFIED_SINCE + "=" +
                    TimeUtils.convertLongToISO(lastCheck - MODIFIED_SINCE_BUFFER);
        } else {
            return baseUrl + API_VERSION + USERS + "/" + account.getUserId() +
                    FRIENDS + (state != null ? "/" + state.serializedName : "") +
                    "?" + PARAM_AUTH_TOKEN + "=" + account.getAuthToken();
        }
    }

    // /api/v1/events/app_opened
    public String getAppOpenedUrl() {
        return baseUrl + VERSION_APP_OPENED;
    }

    // /api/v1/events/play
    public String getMediaPlayUrl() {
        return baseUrl + VERSION_PLAY;
    }

    /**
     * Pattern: /api/v1/users/:user_id/verify.
     */
    public String getPhoneVerificationUrl() {
        return baseUrl + API_VERSION + USERS + "/" + account.getUserId() + VERIFY;
    }

    //e.g. /api/v1/users/:user_id/hashes
    public String getReportHashesUrl() {
        return baseUrl + API_VERSION + USERS + "/" + account.getUserId() + HASHES;
    }
}
