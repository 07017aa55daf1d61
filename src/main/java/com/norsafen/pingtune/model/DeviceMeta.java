/*
 * Reports device details: an upper-case country code fixed at construction, plus the density
 * bucket and display height in pixels and dp, read from the current display metrics on each call.
 */
package com.norsafen.pingtune.model;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.norsafen.pingtune.utils.Affirm;

public class DeviceMeta {

    private final Application application;
    private final TelephonyManager telephonyManager;
    private final String countryCode;

    public DeviceMeta(Application application, TelephonyManager telephonyManager) {
        Affirm.notNull(application);
        Affirm.notNull(telephonyManager);

        this.application      = application;
        this.telephonyManager = telephonyManager;
        // The SIM's country is preferred; a null or empty one falls back to the configured
        // locale's country, and the result is upper-cased, e.g. fr becomes FR.
        String countryCode = telephonyManager.getSimCountryIso();
        if (countryCode == null || countryCode.length() == 0) {
            countryCode = this.application.getResources().getConfiguration().locale.getCountry();
        }
        this.countryCode = countryCode.toUpperCase();
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getDensityBucket() {
        String densityBucket = null;
        float density = application.getResources().getDisplayMetrics().density;
        // Exact comparisons, so only the standard factors get a name; any other, such as 2.625,
        // yields Unknown:2.625.
        if (density == 0.75) {
            densityBucket = "LDPI";
        } else if (density == 1.0) {
            densityBucket = "MDPI";
        } else if (density == 1.5) {
            densityBucket = "HDPI";
        } else if (density == 2.0) {
            densityBucket = "XHDPI";
        } else if (density == 3.0) {
            densityBucket = "XXHDPI";
        } else if (density == 4.0) {
            densityBucket = "XXXHDPI";
        } else {
            densityBucket = "Unknown:" + density;
        }

        return densityBucket;
    }

    public float getScreenAvailableHeightDp() {
        int height = application.getResources().getDisplayMetrics().heightPixels;
        float density = application.getResources().getDisplayMetrics().density;

        // Pixels divided by density give dp, e.g. 1920 px at 3.0 gives 640 dp.
        return (height / density);
    }

    public float getScreenAvailableHeightPx() {
        return application.getResources().getDisplayMetrics().heightPixels;
    }
}
