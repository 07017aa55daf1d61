// Stand-in for Play services' cloud messaging client: registration ids are made on this machine and
// no push channel is opened; pushes arrive only as intents that a test or the host sends.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private String registrationId;

    public static GoogleCloudMessaging getInstance(Context context) {
        // Each call returns a new instance with its own id, whereas Play services returns one
        // shared instance.
        return new GoogleCloudMessaging();
    }

    /** The same id for every call on one instance. */
    public synchronized String register(String... senderIds) throws IOException {
        if (registrationId == null) {
            registrationId = "stub-reg-" + UUID.randomUUID();
        }
        return registrationId;
    }

    /** The intent's "message_type" extra; a plain message when it has none. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
