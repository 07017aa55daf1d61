// Stand-in for HockeyApp's usage tracking: it notes when each activity starts and stops using the
// app, in memory; nothing is reported.
package net.hockeyapp.android;

import android.app.Activity;
import android.os.SystemClock;

public class Tracking {
    private static long usageStart;
    private static long usageTotal;

    /**
     * The activity is ignored here; HockeyApp stores these times in shared preferences.
     */
    public static synchronized void startUsage(Activity activity) {
        usageStart = SystemClock.uptimeMillis();
    }

    public static synchronized void stopUsage(Activity activity) {
        if (usageStart != 0) {
            usageTotal += SystemClock.uptimeMillis() - usageStart;
            usageStart = 0;
        }
    }
}
