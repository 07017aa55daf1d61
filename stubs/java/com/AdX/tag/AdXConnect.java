// Stand-in for the AdX attribution SDK: the device id is made on the device (ANDROID_ID, or else a
// UUID stored in the app's preferences); nothing is sent.
package com.AdX.tag;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class AdXConnect {
    private static final String PREFS = "adx";
    private static final String KEY_ID = "device_id";

    public static synchronized String getAdXDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }
}
