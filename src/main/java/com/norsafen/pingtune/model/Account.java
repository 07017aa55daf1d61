/*
 * Holds the signed-in user's auth token, user ID, username and verification flag, loaded from
 * shared preferences at construction and written back on each set. The token, user ID and username
 * setters persist the value, update the field and then notify observers; friend and contact counts
 * come from the contacts database helper on every call.
 */
package com.norsafen.pingtune.model;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.contactsdb.ContactsDatabaseHelper;
import com.norsafen.pingtune.framework.Observable;
import com.norsafen.pingtune.storage.SharedPreferencesRepository;
import com.norsafen.pingtune.utils.Affirm;

public class Account extends Observable {

    private SharedPreferencesRepository sharedPreferencesRepository;
    private String authToken;
    private String userId;
    private String username;
    private boolean isVerified;

    /**
     * Looks up the repository through PingTuneApplication.get.
     */
    public Account() {
        this(PingTuneApplication.get(SharedPreferencesRepository.class));
    }

    public Account(SharedPreferencesRepository sharedPreferencesRepository) {
        Affirm.notNull(sharedPreferencesRepository);
        this.sharedPreferencesRepository = sharedPreferencesRepository;
        this.authToken = this.sharedPreferencesRepository.getStringFromPreferences("authToken");
        this.userId = this.sharedPreferencesRepository.getStringFromPreferences("userId");
        this.username = this.sharedPreferencesRepository.getStringFromPreferences("username");
        this.isVerified = this.sharedPreferencesRepository.getBooleanFromPreferences("userVerificationStatus");
    }

    public String getAuthToken() {
        return this.authToken;
    }

    /**
     * Rejects null and persists before updating the field, so observers notified afterwards see
     * the new value.
     */
    public void setAuthToken(String authToken) {
        Affirm.notNull(authToken);
        this.sharedPreferencesRepository.saveKeyValue("authToken", authToken);
        this.authToken = authToken;

        notifyObservers();
    }

    /**
     * Both null and the empty string count as unset.
     */
    public boolean isAuthTokenSet() {
        return this.authToken != null && !this.authToken.equals("");
    }

    /**
     * Persisted like the others, but this setter sends no observer notification.
     */
    public void setIsVerified(boolean isVerified) {
        this.sharedPreferencesRepository.saveKeyValue("userVerificationStatus", isVerified);
        this.isVerified = isVerified;
    }

    public boolean isVerified() {
        return this.isVerified;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        Affirm.notNull(userId);
        this.sharedPreferencesRepository.saveKeyValue("userId", userId);
        this.userId = userId;

        notifyObservers();
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        Affirm.notNull(username);
        this.sharedPreferencesRepository.saveKeyValue("username", username);
        this.username = username;

        notifyObservers();
    }

    /**
     * Needs a non-empty user ID and a set auth token; the user ID must be non-null, since isEmpty
     * is called on it directly.
     */
    public boolean gcmRegistrationPossible() {
        return !getUserId().isEmpty() && isAuthTokenSet();
    }

    /**
     * Not cached: each call queries the contacts database helper.
     */
    public long getNumberOfFriends() {
        return PingTuneApplication.get(ContactsDatabaseHelper.class).getNumberOfFriends();
    }

    public long getNumberOfContacts() {
        return PingTuneApplication.get(ContactsDatabaseHelper.class).getNumberOfContacts();
    }
}
