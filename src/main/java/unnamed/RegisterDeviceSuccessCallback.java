/*
 * Success callback of the push device registration. It writes three preferences: the token it was
 * built with, the app version code and the platform API level. Then it logs.
 */
package unnamed;

import android.os.Build;

import com.android.volley.Response;
import com.norsafen.pingtune.api.NetworkResult;
import com.norsafen.pingtune.messaging.NotificationDelivery;
import com.norsafen.pingtune.storage.SharedPreferencesRepository;
import com.norsafen.pingtune.utils.L;

/**
 * The server knows the device: the token, app version and OS version are stored, so no new
 * registration is made until one of them changes.
 */
public class RegisterDeviceSuccessCallback implements Response.Listener<NetworkResult> {
    final NotificationDelivery delivery;
    /**
     * The token sent with the request; it is stored as given, because the NetworkResult is never
     * read.
     */
    final String gcmToken;

    public RegisterDeviceSuccessCallback(NotificationDelivery delivery, String gcmToken) {
        this.delivery = delivery;
        this.gcmToken = gcmToken;
    }

    @Override
    public void onResponse(NetworkResult result) {
        SharedPreferencesRepository preferences = NotificationDelivery.getPreferences(delivery);
        preferences.saveKeyValue(SharedPreferencesRepository.PREF_GCM_REGISTRATION_ID, gcmToken);
        preferences.saveKeyValue(SharedPreferencesRepository.PREF_GCM_REG_APP_VERSION,
                NotificationDelivery.getAppMeta(delivery).getAppVersionCode());
        // SDK_INT is the API level of the running platform, so a later system update changes the
        // value that was stored.
        preferences.saveKeyValue(SharedPreferencesRepository.PREF_GCM_REG_OS_VERSION, Build.VERSION.SDK_INT);
        L.i(NotificationDelivery.TAG, "Device registered for push notifications.");
    }
}
