// Stand-in for the Mixpanel analytics client: events and the user id stay in memory and the log;
// nothing is sent.
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixpanelAPI {
    private static final String TAG = "MixpanelAPI";
    /** Only the most recent events are kept. */
    private static final int MAX_EVENTS = 100;
    private static final Map<String, MixpanelAPI> instances = new HashMap<>();

    private final String token;
    private final List<String> events = new ArrayList<>();
    private String distinctId;

    private MixpanelAPI(String token) {
        this.token = token;
    }

    /** One instance per token. */
    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        MixpanelAPI api = instances.get(token);
        if (api == null) {
            api = new MixpanelAPI(token);
            instances.put(token, api);
        }
        return api;
    }

    public synchronized void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    public synchronized void track(String eventName) {
        events.add(eventName);
        if (events.size() > MAX_EVENTS) {
            events.remove(0);
        }
        Log.d(TAG, "track " + eventName + " (user " + distinctId + ")");
    }
}
