/*
 * Lists the build types, each holding a fixed label string in appTypeLabel.
 */
package com.norsafen.pingtune.config;

public enum BuildType {
    DEV("dev"),

    QA("qa"),

    STG("stg"),

    PROD("");

    public final String appTypeLabel;

    BuildType(String appTypeLabel) {
        this.appTypeLabel = appTypeLabel;
    }
}
