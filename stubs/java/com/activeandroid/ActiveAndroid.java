// Stand-in for the ActiveAndroid ORM (a small working replacement on android.database.sqlite): opens
// the database named by the manifest's AA_DB_NAME / AA_DB_VERSION meta-data and runs transactions.
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

public final class ActiveAndroid {
    private static final String DEFAULT_NAME = "Application.db";
    private static final int DEFAULT_VERSION = 1;

    private static SQLiteOpenHelper helper;

    /**
     * Opens (or reopens) the database. Tables are made when each Model class is first used, as
     * there is no easy way to list the app's classes on the device.
     */
    public static synchronized void initialize(Context context) {
        String name = DEFAULT_NAME;
        int version = DEFAULT_VERSION;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                if (meta.get("AA_DB_NAME") != null) {
                    name = String.valueOf(meta.get("AA_DB_NAME"));
                }
                if (meta.get("AA_DB_VERSION") != null) {
                    version = Integer.parseInt(String.valueOf(meta.get("AA_DB_VERSION")));
                }
            }
        } catch (PackageManager.NameNotFoundException | NumberFormatException ignored) {
            // defaults
        }
        // Calling initialize again closes and reopens the database here, whereas ActiveAndroid
        // ignores a second initialize call and keeps its open database.
        if (helper != null) {
            helper.close();
        }
        TableInfo.forgetCreatedTables();
        helper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are made on first use of each Model class
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // no migrations: tables are made with IF NOT EXISTS
            }
        };
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        return helper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
