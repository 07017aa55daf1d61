/*
 * Handles the GCM intents handed over by GcmBroadcastReceiver, on the IntentService worker thread.
 * onHandleIntent asks GoogleCloudMessaging for the message type, logs send errors and
 * deleted-message notices, and passes regular messages to processMessage. processMessage
 * dispatches on the "type" extra to NotificationDelivery. The wake lock taken by the receiver is
 * released at the end of each call, also for empty extras and unknown types.
 */
package com.norsafen.pingtune.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.messaging.NotificationDelivery;
import com.norsafen.pingtune.utils.L;

public class GcmIntentService extends IntentService{
    public static final String TAG = "GcmIntentService";
    public static final String KEY_TYPE = "type";
    public static final String KEY_MESSAGE = "mp_message";
    public static final String KEY_ALERT = "alert";
    public static final String TYPE_CONVERSATION = "conversation";
    public static final String TYPE_FRIEND_REQUEST = "friend";
    public static final String TYPE_MESSAGE = "message";

    private NotificationDelivery notificationDelivery;
    private GoogleCloudMessaging googleCloudMessaging;

    public GcmIntentService() {
        super("GcmIntentService");

        // Both collaborators are looked up once per service instance through PingTuneApplication.
        notificationDelivery = PingTuneApplication.get(NotificationDelivery.class);
        googleCloudMessaging = PingTuneApplication.get(GoogleCloudMessaging.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        String messageType = googleCloudMessaging.getMessageType(intent);

        // Intents without extras skip all handling but still reach completeWakefulIntent below.
        if (extras != null && !extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                L.e(TAG, "#onHandleIntent: " + messageType);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                L.i(TAG, "#onHandleIntent: " + messageType);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                L.i(TAG, "#onHandleIntent: " + messageType);
                processMessage(extras);
            }
        }

        // This has to run on every path; otherwise the wake lock taken by startWakefulService
        // stays held.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void processMessage(Bundle message) {
        String type = message.getString(KEY_TYPE);

        if (TYPE_CONVERSATION.equals(type)) {
            String conversationId = message.getString("conversation_id");

            try {
                // alert has the form "sender: text"
                String alert = message.getString(KEY_ALERT);
                // For example, "Ann: hi there" gives index 3, user name "Ann" and text "hi there".
                // An alert without a colon gives -1, so substring(0, -1) throws and the catch
                // below logs the error and drops the message.
                int colonIndex = alert.indexOf(':');
                String userName = alert.substring(0, colonIndex).trim();
                String messageText = alert.substring(colonIndex + 1).trim();

                notificationDelivery.deliverNewMessage(conversationId, alert, userName, messageText);
            } catch (StringIndexOutOfBoundsException e) {
                L.e(TAG, "#processMessage(): " + e.getMessage());
            }
        } else if (TYPE_FRIEND_REQUEST.equals(type)) {
            // Friend requests pass the whole bundle, so NotificationDelivery reads its own keys
            // from it.
            notificationDelivery.handleFriendRequest(message);
        } else if (TYPE_MESSAGE.equals(type)) {
            String messageText = message.getString(KEY_MESSAGE);

            notificationDelivery.handleMessage(messageText);
        } else {
            // Unknown or missing types are only logged, at debug level.
            L.d(TAG, "Received GCM message of unknown type: " + type);
        }
    }

}
