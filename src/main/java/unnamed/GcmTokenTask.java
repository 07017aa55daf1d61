/*
 * Second step of push registration. It turns a registration id into the token and, when the token
 * is not null, asks the delivery to send the device registration request to the server.
 */
package unnamed;

import com.norsafen.pingtune.framework.AsyncTaskWrapper;
import com.norsafen.pingtune.framework.AsyncTaskWrapper$ThreadMode;
import com.norsafen.pingtune.messaging.NotificationDelivery;

/** Produces the token the server gets for this device, then sends the registration request. */
public class GcmTokenTask extends AsyncTaskWrapper<Void, Void, String> {
    final NotificationDelivery delivery;
    final String registrationId;

    public GcmTokenTask(NotificationDelivery delivery, AsyncTaskWrapper$ThreadMode mode, String registrationId) {
        super(mode);
        this.delivery = delivery;
        // Kept from construction so that doInBackground can hand it back as the token.
        this.registrationId = registrationId;
    }

    /**
     * With the GCM client the token is the registration id itself.
     */
    @Override
    protected String doInBackground(Void... params) {
        return registrationId;
    }

    @Override
    protected void onPostExecute(String gcmToken) {
        // A null token ends the chain without sending any request.
        if (gcmToken != null) {
            NotificationDelivery.sendDeviceRegistrationRequest(delivery, gcmToken);
        }
    }
}
