/*
 * Supplies facts about the installed app, its label, version code and a user-agent string, each
 * computed on first request and then cached, and keeps a count of foreground activities. A count
 * of zero is read as the app being in the background, which decides whether push messages become
 * notifications.
 */
package com.norsafen.pingtune.model;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.norsafen.pingtune.utils.Affirm;
import com.norsafen.pingtune.utils.L;

public class AppMeta {

    public static final String TAG = "AppMeta";

    private final Application pingTuneApplication;

    /**
     * Starts at 0, so the app counts as background until something increments it.
     */
    private int foregroundCount = 0;

    private String userAgent = null;
    /**
     * -1 marks the version code as not yet read.
     */
    private int appVersion = -1;
    private String appName = null;

    public AppMeta(Application pingTuneApplication) {
        Affirm.notNull(pingTuneApplication);

        this.pingTuneApplication = pingTuneApplication;
    }

    /**
     * If the lookup fails the name stays null, so this call returns null and the next one tries
     * again.
     */
    public String getName() {
        if(appName == null ) {
            try {
                PackageManager packageManager    = pingTuneApplication.getPackageManager();
                PackageInfo    packageInfo       = packageManager.getPackageInfo(pingTuneApplication.getPackageName(), 0);
                appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            } catch (PackageManager.NameNotFoundException e) {
                L.e(TAG, "Failed to get PackageManager");
            }
        }
        return appName;
    }

    /**
     * A failed lookup returns -1, which keeps the sentinel and makes the next call retry.
     */
    public int getAppVersionCode() {
        if (appVersion == -1) {
            appVersion = createAppVersionCode();
        }
        return appVersion;
    }

    public String getUserAgent() {
        if (userAgent == null) {
            userAgent = createUserAgentString();
        }
        return userAgent;
    }

    private int createAppVersionCode() {
        int appVersion = -1;

        try {
            PackageManager packageManager = pingTuneApplication.getPackageManager();
            PackageInfo    packageInfo    = packageManager.getPackageInfo(pingTuneApplication.getPackageName(), 0);
            appVersion = packageInfo.versionCode;
        } catch(PackageManager.NameNotFoundException e) {
            L.e(TAG, "Failed to get PackageManager");
        }

        return appVersion;
    }

    /**
     * Placeholders are filled in: version and build type are fixed literals, while OS release,
     * model and display come from Build, giving for example PingTune/1.4.3 release (Linux; U;
     * Android 10; MODEL Build/DISPLAY).
     */
    private String createUserAgentString() {
        String appName      = "PingTune";
        String appVersion   = "{appVersion}";
        String buildType    = "{buildType}";
        String osVersion    = android.os.Build.VERSION.RELEASE;
        String model        = android.os.Build.MODEL;
        String display      = android.os.Build.DISPLAY;
        String userAgent    = appName + "/" + appVersion + " " + buildType + " (Linux; U; " + "Android " + "{osVersion}" + "; " +
                "{model}" + " Build/" + "{display}" + ")";

        return userAgent.replace("{appVersion}", "1.4.3")
                .replace("{buildType}", "release")
                .replace("{osVersion}", osVersion)
                .replace("{model}", model)
                .replace("{display}", display);
    }

    /**
     * A foreground count of 0 means the application is in the background.
     */
    public int incrementForegroundCount() {
        return ++foregroundCount;
    }

    /**
     * No lower bound is kept, so the count is zero only while increments and decrements balance.
     */
    public int decrementForegroundCount() {
        return --foregroundCount;
    }

    public boolean isForegroundCountZero() {
        return foregroundCount == 0;
    }
}
