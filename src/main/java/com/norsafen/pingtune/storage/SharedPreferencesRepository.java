/*
 * Wraps one app-wide SharedPreferences file, opened in private mode from the application context,
 * with typed save and read helpers. Each save opens its own editor, writes one key and commits it
 * before returning. Each read supplies a fixed default when the key is absent, so callers never
 * get a missing-value signal. The public constants are the stored key names.
 */
package com.norsafen.pingtune.storage;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesRepository {

    // Our app-wide Shared Preferences filename.
    private static final String SHARED_PREFERENCES_FILENAME = "pingtune";

    // KEYS - used to identify and set/get Shared Preferences.
    public static final String PREF_GCM_REGISTRATION_ID = "gcmRegistrationId";

    /**
     * Read and written by the friends-invite prompt: the count caps how often it is shown, and the
     * answer flag can stop it.
     */
    public static final String PREF_PROMPT_INVITE_FRIENDS_COUNT = "promptInviteFriendsCount";
    public static final String PREF_PROMPT_INVITE_FRIENDS_ANSWER = "promptInviteFriendsLastAnswer";
    public static final String PREF_GCM_REG_APP_VERSION = "gcmRegAppVersion";
    public static final String PREF_GCM_REG_OS_VERSION = "gcmRegOSVersion";
    /**
     * Keys are stored verbatim, so renaming any constant makes values saved under the old name
     * unreachable.
     */
    public static final String PREF_OUTSTANDING_FRIEND_REQUESTS_EXIST = "fro";
    public static final String PREF_USERNAME = "username";
    public static final String PREF_USER_ID = "userId";
    public static final String PREF_LAST_TAB = "last_tab";
    public static final String PREF_AUTH_TOKEN = "authToken";
    public static final String PREF_USER_VERIFICATION_STATUS = "userVerificationStatus";
    public static final String PREF_AUTOPLAY_ENABLED = "autoplay";
    public static final String PREF_PREVIOUSLY_LAUNCHED = "previously_launched";
    public static final String PREF_TOOLTIP_SHOWN = "tooltip_shown";


    /**
     * The context used for every preferences lookup.
     */
    private Application application;

    public SharedPreferencesRepository(Application application) {
        this.application = application;
    }

    public void saveKeyValue(String key, String value) {
        SharedPreferences.Editor settingsEditor = getEditor(application);
        settingsEditor.putString(key, value);
        // commit writes synchronously on the calling thread, unlike apply.
        settingsEditor.commit();
    }

    // Update or add a boolean value in Shared Preferences.
    public void saveKeyValue(String key, boolean value) {
        SharedPreferences.Editor settingsEditor = getEditor(application);
        settingsEditor.putBoolean(key, value);
        settingsEditor.commit();
    }

    // Update or add an int value in Shared Preferences.
        public void saveKeyValue(String key, int value) {
            SharedPreferences.Editor settingsEditor = getEditor(application);
            settingsEditor.putInt(key, value);
            settingsEditor.commit();
        }

    // Retrieves the passed shared preference, or false if the value is absent.
    public boolean getBooleanFromPreferences(String key) {
        SharedPreferences appSettings = getPreferences(application);
        return appSettings.getBoolean(key, false);
    }

    // Retrieves the passed shared preference, or -1 if the value is absent.
    public int getIntFromPreferences(String key) {
        SharedPreferences appSettings = getPreferences(application);
        // The -1 default lets callers tell a missing count from a stored zero; the invite prompt
        // clamps it back to 0.
        return appSettings.getInt(key, -1);
    }

    public String getStringFromPreferences(String key) {
        SharedPreferences appSettings = getPreferences(application);
        // An absent key and a stored empty string read the same.
        return appSettings.getString(key, "");
    }

    private SharedPreferences.Editor getEditor(Context context) {
        // Each call opens a new editor, so each save method commits exactly one key.
        return getPreferences(context).edit();
    }

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app; the same file name is used for every read and
        // write.
        return context.getSharedPreferences(SHARED_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
    }

}
