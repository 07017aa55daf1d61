/*
 * Stores one row per phone number, holding its raw and formatted forms, a hash value, the linked
 * PingTune account fields, VIP and blocked flags, and the state and probable type as enum names.
 * The load methods each run one SELECT, build a PhoneNumber2 from the first matching row only, and
 * close the cursor. insert and update both write the ContentValues built by toContentValues.
 * delete and update match on the _id from PhoneNumber2.getDbId().
 */
package com.norsafen.pingtune.contactsdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.norsafen.pingtune.model.PhoneNumber2;

public class TablePhonenumbers {

    /**
     * Indexes cover the lookup columns for unformatted number and user id, plus hash code and
     * contact id. The user-name column used by loadByPingTuneUserName has no index.
     */
    public static final String INDEX_UNFORMATTED_NUMBER = "unformatted_number_idx";
    public static final String INDEX_HASH_CODE = "hash_code_idx";
    public static final String INDEX_PINGTUNE_USER_ID = "pingtune_user_id_idx";
    public static final String INDEX_PINGTUNE_CONTACT_ID = "pingtune_contact_id_idx";

    public static final String TABLE_NAME = "Phonenumbers";

    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_UNFORMATTED_NUMBER = "unformattedNumber";

    public static final String COLUMN_E164_FORMATTED_NUMBER = "e146Format";
    public static final String COLUMN_HASH_CODE = "hashCode";

    public static final String COLUMN_PINGTUNE_USER_NAME = "pingTuneUserName";

    public static final String COLUMN_PINGTUNE_DISPLAY_NAME = "pingTuneDisplayName";
    public static final String COLUMN_PINGTUNE_USER_ID = "pingTuneUserId";
    public static final String COLUMN_PINGTUNE_CONTACT_ID = "pingTuneContactId";
    public static final String COLUMN_PINGTUNE_USER_THUMBNAIL_URL = "pingTuneUserThumbnailUrl";

    public static final String COLUMN_IS_VIP = "isVip";

    public static final String COLUMN_IS_BLOCKED = "isBlocked";

    public static final String COLUMN_STATE = "state";

    public static final String COLUMN_PROBABLE_TYPE = "probableType";


    /**
     * Lists all thirteen columns. The queries in this class select with * instead.
     */
    public static final String[] projectionAll = {
            COLUMN_ID,
            COLUMN_UNFORMATTED_NUMBER,
            COLUMN_E164_FORMATTED_NUMBER,
            COLUMN_HASH_CODE,
            COLUMN_PINGTUNE_USER_NAME,
            COLUMN_PINGTUNE_USER_ID,
            COLUMN_PINGTUNE_DISPLAY_NAME,
            COLUMN_PINGTUNE_CONTACT_ID,
            COLUMN_PINGTUNE_USER_THUMBNAIL_URL,
            COLUMN_IS_VIP,
            COLUMN_IS_BLOCKED,
            COLUMN_STATE,
            COLUMN_PROBABLE_TYPE
    };


    static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Only state and probableType are NOT NULL. No column is unique, so several rows can share one
     * unformatted number or user id.
     */
    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + "("

                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_UNFORMATTED_NUMBER + " TEXT,"
                + COLUMN_E164_FORMATTED_NUMBER + " TEXT,"
                + COLUMN_HASH_CODE + " TEXT,"
                + COLUMN_PINGTUNE_USER_NAME + " TEXT,"
                + COLUMN_PINGTUNE_DISPLAY_NAME + " TEXT,"
                + COLUMN_PINGTUNE_USER_ID + " TEXT,"
                + COLUMN_PINGTUNE_CONTACT_ID + " TEXT,"
                + COLUMN_PINGTUNE_USER_THUMBNAIL_URL + " TEXT,"
                + COLUMN_IS_VIP + " INTEGER,"
                + COLUMN_IS_BLOCKED + " INTEGER,"
                + COLUMN_STATE + " TEXT NOT NULL,"
                + COLUMN_PROBABLE_TYPE + " TEXT NOT NULL"

                + "); ");
        // execSQL runs one statement per call.
        db.execSQL("CREATE INDEX " + INDEX_UNFORMATTED_NUMBER + " ON " + TABLE_NAME + " (" + COLUMN_UNFORMATTED_NUMBER + ");");
        db.execSQL("CREATE INDEX " + INDEX_HASH_CODE + " ON " + TABLE_NAME + " (" + COLUMN_HASH_CODE + ");");
        db.execSQL("CREATE INDEX " + INDEX_PINGTUNE_USER_ID + " ON " + TABLE_NAME + " (" + COLUMN_PINGTUNE_USER_ID + ");");
        db.execSQL("CREATE INDEX " + INDEX_PINGTUNE_CONTACT_ID + " ON " + TABLE_NAME + " (" + COLUMN_PINGTUNE_CONTACT_ID + ");");
    }


    /**
     * Swallows a SQLiteException, such as the one thrown when the table does not exist, so a drop
     * sequence can go on.
     */
    static void dropTable(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE " + TABLE_NAME + ";");
        } catch (SQLiteException e) {
            // Ignored: the table may not exist.
        }
    }


    /**
     * Returns the new row id, or -1 if the insert fails. That id is what link rows in
     * ContactsPhonenumbers refer to.
     */
    long insert(PhoneNumber2 phoneNumber, SQLiteDatabase db) {
        return db.insert(TABLE_NAME, null, toContentValues(phoneNumber));
    }


    /**
     * Returns null when no row has this id.
     */
    PhoneNumber2 loadById(long databaseId, SQLiteDatabase db) {

        PhoneNumber2 result = null;
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ID + " =  " + databaseId;
        Cursor cursor = db.rawQuery(selectQuery, null);

        try {

            if (cursor.moveToFirst()) {
                result = new PhoneNumber2(cursor);
            }

        } finally {

            cursor.close();
        }

        return result;
    }


    /**
     * A null number returns null without querying. The number is bound to ? and never parsed as
     * SQL. When several rows share the number, only the first one SQLite returns is used.
     */
    PhoneNumber2 loadByUnformattedNumber(String unformattedNumber, SQLiteDatabase db) {

        PhoneNumber2 result = null;

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_UNFORMATTED_NUMBER + " = ?";

        if (unformattedNumber != null) {

            Cursor cursor = db.rawQuery(selectQuery, new String[]{unformattedNumber});

            try {

                if (cursor.moveToFirst()) {
                    result = new PhoneNumber2(cursor);
                }

            } finally {

                cursor.close();
            }
        }

        return result;
    }


    /**
     * Works like loadByUnformattedNumber, but matches the PingTune user id, which is indexed.
     */
    PhoneNumber2 loadByPingTuneUserId(String userId, SQLiteDatabase db) {

        PhoneNumber2 result = null;

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_PINGTUNE_USER_ID + " = ?";

        if (userId != null) {

            Cursor cursor = db.rawQuery(selectQuery, new String[]{userId});

            try {

                if (cursor.moveToFirst()) {
                    result = new PhoneNumber2(cursor);
                }

            } finally {
                cursor.close();
            }

        }

        return result;
    }


    /**
     * Works like loadByUnformattedNumber, but matches the user name, a column without an index.
     */
    PhoneNumber2 loadByPingTuneUserName(String userName, SQLiteDatabase db) {

        PhoneNumber2 result = null;

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_PINGTUNE_USER_NAME + " = ?";

        if (userName != null) {

            Cursor cursor = db.rawQuery(selectQuery, new String[]{userName});

            try {

                if (cursor.moveToFirst()) {
                    result = new PhoneNumber2(cursor);
                }

            } finally {

                cursor.close();

            }

        }

        return result;
    }


    /**
     * Returns true if a row was removed. Link rows pointing to this number are left in
     * ContactsPhonenumbers.
     */
    boolean delete(PhoneNumber2 phoneNumber, SQLiteDatabase db) {

        return db.delete(TABLE_NAME, COLUMN_ID + " = ?", new String[]{String.valueOf(phoneNumber.getDbId())}) > 0;
    }


    /**
     * Rewrites every column except _id and returns true if the id matched a row.
     */
    boolean update(PhoneNumber2 phoneNumber, SQLiteDatabase db) {

        return db.update(TABLE_NAME, toContentValues(phoneNumber), TablePhonenumbers.COLUMN_ID + " = " + phoneNumber.getDbId(), null) > 0;
    }


    /**
     * Booleans are stored as 1 or 0 and enums by name(). A null getState() or getProbableType()
     * throws NullPointerException here, before the NOT NULL columns are reached.
     */
    ContentValues toContentValues(PhoneNumber2 phoneNumber) {

        ContentValues phoneNumberCV = new ContentValues();

        phoneNumberCV.put(COLUMN_UNFORMATTED_NUMBER, phoneNumber.getUnformattedNumber());
        phoneNumberCV.put(COLUMN_E164_FORMATTED_NUMBER, phoneNumber.getFormattedE164Number());
        phoneNumberCV.put(COLUMN_HASH_CODE, phoneNumber.getPingTuneHash());
        phoneNumberCV.put(COLUMN_PINGTUNE_USER_NAME, phoneNumber.getPingTuneUserName());
        phoneNumberCV.put(COLUMN_PINGTUNE_DISPLAY_NAME, phoneNumber.getPingTuneDisplayName());
        phoneNumberCV.put(COLUMN_PINGTUNE_USER_ID, phoneNumber.getPingTuneUserId());
        phoneNumberCV.put(COLUMN_PINGTUNE_CONTACT_ID, phoneNumber.getPingTuneContactId());
        phoneNumberCV.put(COLUMN_PINGTUNE_USER_THUMBNAIL_URL, phoneNumber.getPingTuneUserThumbnailUrl());
        phoneNumberCV.put(COLUMN_IS_VIP, phoneNumber.isVip() ? 1 : 0);
        phoneNumberCV.put(COLUMN_IS_BLOCKED, phoneNumber.isBlocked() ? 1 : 0);
        phoneNumberCV.put(COLUMN_STATE, phoneNumber.getState().name());
        phoneNumberCV.put(COLUMN_PROBABLE_TYPE, phoneNumber.getProbableType().name());

        return phoneNumberCV;
    }

}
