/*
 * Receives GCM broadcasts and passes each intent on to GcmIntentService in the app's own package.
 * It starts the service through startWakefulService, so a wake lock stays held until the service
 * calls completeWakefulIntent, and it then sets the result code to RESULT_OK.
 */
package com.norsafen.pingtune.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.norsafen.pingtune.utils.L;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    public static final String TAG = "GcmBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        L.i(TAG, "Received GCM broadcast...");

        // An explicit component makes the same intent start the service instead of being broadcast
        // again.
        ComponentName componentName = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        intent.setComponent(componentName);
        startWakefulService(context, intent);
        setResultCode(Activity.RESULT_OK);
    }
}
