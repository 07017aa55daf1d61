/*
 * First step of push registration. It registers with GCM off the main thread, then passes a
 * non-null registration id to the delivery's token step. On failure only a log line is written,
 * and the chain stops there.
 */
package unnamed;

import com.norsafen.pingtune.framework.AsyncTaskWrapper;
import com.norsafen.pingtune.framework.AsyncTaskWrapper$ThreadMode;
import com.norsafen.pingtune.messaging.NotificationDelivery;
import com.norsafen.pingtune.utils.L;

import java.io.IOException;

/** Registers the device with GCM in the background, then asks for the token to send. */
public class GcmRegistrationTask extends AsyncTaskWrapper<Void, Void, String> {
    final NotificationDelivery delivery;

    public GcmRegistrationTask(NotificationDelivery delivery, AsyncTaskWrapper$ThreadMode mode) {
        // The mode goes to AsyncTaskWrapper unchanged; this class does not choose a thread mode
        // itself.
        super(mode);
        this.delivery = delivery;
    }

    /**
     * Returns the registration id, or null when registering failed; it is tried again on the next
     * start, boot or update.
     */
    @Override
    protected String doInBackground(Void... params) {
        try {
            // register blocks on the network, which is why it runs in doInBackground.
            return NotificationDelivery.getGcm(delivery).register(NotificationDelivery.SENDER_ID);
        } catch (IOException e) {
            L.e(NotificationDelivery.TAG, "GCM registration failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String registrationId) {
        if (registrationId != null) {
            NotificationDelivery.retrieveGcmToken(delivery, registrationId);
        }
    }
}
