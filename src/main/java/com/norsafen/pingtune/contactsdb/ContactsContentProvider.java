/*
 * Exposes the contacts SQLite database to other components through content URIs for the Contacts,
 * Phonenumbers and ContactsPhonenumbers tables. A static UriMatcher turns each incoming URI into a
 * code, and query, insert, update and delete switch on that code to pick the table and, for ID
 * URIs, an _id restriction. All four reach the database through a ContactsDatabaseHelper fetched
 * lazily on first use. Every write calls notifyChange on the request URI, which the cursors
 * returned by query are registered on. Query also supports a display-name search URI and rejects
 * projections naming columns the table does not list.
 */
package com.norsafen.pingtune.contactsdb;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.norsafen.pingtune.PingTuneApplication;

import java.util.Arrays;
import java.util.HashSet;

public class ContactsContentProvider extends ContentProvider {

    /**
     * Every content URI and matcher pattern below is built from this authority, so it has to equal
     * the authority the provider is registered under.
     */
    public static final String AUTHORITY = "com.norsafen.pingtune.prod.contactsdb";

    public static final String CUSTOM_UI_FIND_FRIENDS_TABLE_NAME = "UIFindFriends";

    public static final Uri CONTENT_CONTACTS_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://"
            + AUTHORITY + "/" + "Contacts");

    public static final Uri CONTENT_CONTACTS_SEARCH_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://"
            + AUTHORITY + "/" + "Contacts" + "/filter/");

    public static final Uri CONTENT_PHONE_NUMBERS_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://"
            + AUTHORITY + "/" + "Phonenumbers");

    public static final Uri CONTENT_CONTACT_PHONE_NUMBERS_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://"
            + AUTHORITY + "/" + "ContactsPhonenumbers");

    /**
     * Shared by all four CRUD methods to turn a URI into one of the CODE_ values; anything
     * unregistered yields NO_MATCH and falls to each method's default branch.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    // content://com.norsafen.pingtune.prod.contactsdb/Contacts
    private static final int CODE_CONTACTS = 10;
    // content://com.norsafen.pingtune.prod.contactsdb/Contacts/# where # is an ID from database
    private static final int CODE_CONTACTS_ID = 20;
    // content://com.norsafen.pingtune.prod.contactsdb/Contacts/filter/* where * is the string searched in display names
    private static final int CODE_CONTACTS_SEARCH = 25;
    // content://com.norsafen.pingtune.prod.contactsdb/Phonenumbers
    private static final int CODE_PHONE_NUMBERS = 30;
    // content://com.norsafen.pingtune.prod.contactsdb/Phonenumbers/# where # is an ID from database
    private static final int CODE_PHONE_NUMBERS_ID = 40;
    // content://com.norsafen.pingtune.prod.contactsdb/ContactsPhonenumbers
    private static final int CODE_CONTACT_PHONE_NUMBERS = 50;
    // content://com.norsafen.pingtune.prod.contactsdb/ContactsPhonenumbers/# where # is an ID from database
    private static final int CODE_CONTACT_PHONE_NUMBERS_ID = 60;


    static {
        // The # pattern matches only numeric segments and * matches any single segment, so
        // Contacts/filter/abc can never be taken for Contacts/#.
        uriMatcher.addURI(AUTHORITY, "Contacts", CODE_CONTACTS);
        uriMatcher.addURI(AUTHORITY, "Contacts" + "/#", CODE_CONTACTS_ID);
        uriMatcher.addURI(AUTHORITY, "Contacts" + "/filter/*", CODE_CONTACTS_SEARCH);
        uriMatcher.addURI(AUTHORITY, "Phonenumbers", CODE_PHONE_NUMBERS);
        uriMatcher.addURI(AUTHORITY, "Phonenumbers" + "/#", CODE_PHONE_NUMBERS_ID);
        uriMatcher.addURI(AUTHORITY, "ContactsPhonenumbers", CODE_CONTACT_PHONE_NUMBERS);
        uriMatcher.addURI(AUTHORITY, "ContactsPhonenumbers" + "/#", CODE_CONTACT_PHONE_NUMBERS_ID);
    }

    private ContactsDatabaseHelper databaseHelper;

    /**
     * No work is done at creation; the database is first opened when a CRUD method calls
     * getDatabaseHelper.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        final SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();


        // Two cases end without a break and fall through: the search case and the phone-number ID
        // case add a WHERE clause, then reuse the table and projection setup of the plain case
        // below them.
        switch (uriMatcher.match(uri)) {
            case CODE_CONTACTS_ID:
                // The segment was matched by #, so it is all digits and can be concatenated into
                // the WHERE clause without quoting.
                queryBuilder
                        .appendWhere("_id" + "="
                                + uri.getLastPathSegment());
                checkProjection(projection, TableContacts.projectionAll);
                queryBuilder.setTables("Contacts");
                break;

            case CODE_CONTACTS_SEARCH:

                String searchedString = uri.getLastPathSegment();
                // escaped to prevent SQL injection
                String searchedEscapedString = DatabaseUtils.sqlEscapeString(searchedString);
                // For the term ann this gives displayName LIKE '%ann%' OR '% ann' OR 'ann %' OR
                // 'ann', each literal quoted by sqlEscapeString. The query builder then ANDs the
                // caller's selection onto this clause.
                queryBuilder.appendWhere(
                        "displayName" + " LIKE " + DatabaseUtils.sqlEscapeString("%" + searchedString + "%") + " OR " +
                                "displayName" + " LIKE " + DatabaseUtils.sqlEscapeString("% " + searchedString) + " OR " +
                                "displayName" + " LIKE " + DatabaseUtils.sqlEscapeString(searchedString + " %") + " OR " +
                                "displayName" + " LIKE " + searchedEscapedString);

            // Reached directly or by fall-through from the search case.
            case CODE_CONTACTS:
                // check if the caller has requested a column which does not exists
                checkProjection(projection, TableContacts.projectionAll);
                queryBuilder.setTables("Contacts");
                break;

            case CODE_PHONE_NUMBERS_ID:
                queryBuilder
                        .appendWhere("_id" + "="
                                + uri.getLastPathSegment());

            // Reached directly or by fall-through from the ID case, which has already restricted
            // the query to one _id.
            case CODE_PHONE_NUMBERS:
                checkProjection(projection, TablePhonenumbers.projectionAll);
                queryBuilder.setTables("Phonenumbers");
                break;

            // ContactsPhonenumbers URIs land here too, so that table can be inserted into but not
            // queried through this provider.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // groupBy and having are always null; a null projection selects every column.
        Cursor cursor = queryBuilder.query(db, projection, selection,
                selectionArgs, null, null, sortOrder);
        // Registers the cursor on this URI so that the notifyChange calls in insert, update and
        // delete can tell its observers to reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        int uriType = uriMatcher.match(uri);
        SQLiteDatabase sqlDB = getDatabaseHelper().getWritableDatabase();
        // Only collection URIs are accepted here; an ID URI such as Contacts/5 throws.
        switch (uriType) {
            case CODE_CONTACTS:
                id = sqlDB.insert("Contacts", null, values);
                break;

            case CODE_PHONE_NUMBERS:
                id = sqlDB.insert("Phonenumbers", null, values);
                break;
            case CODE_CONTACT_PHONE_NUMBERS:
                id = sqlDB.insert("ContactsPhonenumbers", null, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // The result is the collection URI plus the returned row id, for example Contacts/12.
        // SQLiteDatabase.insert returns -1 on error, and that value is appended unchanged.
        return Uri.parse(uri + "/" + id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int rowsUpdated;
        SQLiteDatabase sqlDB = getDatabaseHelper().getWritableDatabase();

        int uriID = uriMatcher.match(uri);
        // Collection URIs pass the caller's selection straight through. ID URIs restrict the
        // update to that row and AND any extra selection onto the _id test.
        switch (uriID) {
            case CODE_CONTACTS:
                rowsUpdated = sqlDB.update("Contacts", values, selection, selectionArgs);
                break;
            case CODE_CONTACTS_ID:
                String id = uri.getLastPathSegment();
                // For example, Contacts/7 with selection starred=? and args {1} becomes _id=7 AND
                // starred=?. With an empty selection the args are dropped, because no placeholders
                // remain.
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("Contacts", values,
                            "_id" + "=" + id, null);
                } else {
                    rowsUpdated = sqlDB.update("Contacts", values,
                            "_id" + "=" + id + " AND " + selection, selectionArgs);
                }
                break;

            case CODE_PHONE_NUMBERS:
                rowsUpdated = sqlDB.update("Phonenumbers", values, selection, selectionArgs);
                break;
            case CODE_PHONE_NUMBERS_ID:
                String phoneNumbersId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("Phonenumbers", values,
                            "_id" + "=" + phoneNumbersId, null);
                } else {
                    rowsUpdated = sqlDB.update("Phonenumbers", values,
                            "_id" + "=" + phoneNumbersId + " AND " + selection, selectionArgs);
                }
                break;
            default:
                // ContactsPhonenumbers URIs cannot be updated here.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Fires on every successful match, even when rowsUpdated is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsDeleted;
        SQLiteDatabase sqlDB = getDatabaseHelper().getWritableDatabase();
        int uriType = uriMatcher.match(uri);
        // Uses the same URI codes and the same _id AND selection combining as update, and
        // ContactsPhonenumbers URIs throw here as well.
        switch (uriType) {
            case CODE_CONTACTS:
                // A null selection on a collection URI deletes every row in the table.
                rowsDeleted = sqlDB.delete("Contacts", selection,
                        selectionArgs);
                break;
            case CODE_CONTACTS_ID:
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("Contacts",
                            "_id" + "=" + id,
                            null);
                } else {
                    rowsDeleted = sqlDB.delete("Contacts",
                            "_id" + "=" + id
                                    + " AND " + selection,
                            selectionArgs);
                }
                break;

            case CODE_PHONE_NUMBERS:
                rowsDeleted = sqlDB.delete("Phonenumbers", selection,
                        selectionArgs);
                break;
            case CODE_PHONE_NUMBERS_ID:
                String phoneNumberId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("Phonenumbers",
                            "_id" + "=" + phoneNumberId,
                            null);
                } else {
                    rowsDeleted = sqlDB.delete("Phonenumbers",
                            "_id" + "=" + phoneNumberId + " AND " + selection,
                            selectionArgs);
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Notify observers about deleting all required rows
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    /**
     * Lazy initialization of {@link #databaseHelper} value.
     *
     * @return {@link ContactsDatabaseHelper}
     */
    private ContactsDatabaseHelper getDatabaseHelper() {
        // All four CRUD methods reach the database only through this method, so none of them reads
        // databaseHelper directly.
        if (databaseHelper == null) {
            databaseHelper = PingTuneApplication.get(ContactsDatabaseHelper.class);
        }
        return databaseHelper;

    }

    /**
     * A null projection passes and means all columns. Otherwise every requested name must appear
     * in availableColumns, with order and duplicates ignored, or IllegalArgumentException is
     * thrown. For example, {_id, foo} throws when foo is not listed.
     */
    private void checkProjection(String[] projection, String[] availableColumns) {
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<>(Arrays.asList(projection));
            HashSet<String> availableColumnSet = new HashSet<>(Arrays.asList(availableColumns));
            // check if all the column names, which are requested, do exist
            if (!availableColumnSet.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }
}
