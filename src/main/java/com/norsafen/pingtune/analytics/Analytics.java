/*
 * Sends a named event to the MixpanelAPI instance that PingTuneApplication provides, looking that
 * instance up on each call.
 */
package com.norsafen.pingtune.analytics;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.norsafen.pingtune.PingTuneApplication;

public class Analytics {
    /**
     * Tracks a named screen or action event.
     */
    public static void event(Context context, String name) {
        PingTuneApplication.get(MixpanelAPI.class).track(name);
    }
}
