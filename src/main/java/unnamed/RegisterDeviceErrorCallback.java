/*
 * Error callback of the push device registration request. It logs the Volley error under
 * NotificationDelivery's tag and leaves the registration preferences as they were.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.messaging.NotificationDelivery;
import com.norsafen.pingtune.utils.L;

/**
 * Only logged: nothing is stored, so the registration is tried again on the next start, boot or
 * update.
 */
public class RegisterDeviceErrorCallback implements Response.ErrorListener {
    final NotificationDelivery delivery;

    public RegisterDeviceErrorCallback(NotificationDelivery delivery) {
        this.delivery = delivery;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        L.e(NotificationDelivery.TAG, "Device registration failed: " + error);
    }
}
