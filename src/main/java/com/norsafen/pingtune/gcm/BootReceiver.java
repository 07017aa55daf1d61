/*
 * On each received broadcast, asks the shared NotificationDelivery to register for GCM when needed
 * and possible, ignoring the intent's content.
 */
package com.norsafen.pingtune.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.messaging.NotificationDelivery;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PingTuneApplication.get(NotificationDelivery.class).registerForGcmIfNeededAndPossible();
    }

}
