/*
 * Maps rows of the Contacts table to and from Person2 objects. createTable builds the table and an
 * index on the phone-book name. toContentValues or toDeviceContentValues turn a Person2 into
 * column values for inserts and updates, and raw SELECT queries read rows back. Query methods
 * return open cursors; the load methods wrap them, turn each row into a Person2 or
 * DatabaseContactSummary, and close the cursor in a finally block. Phone numbers are not stored
 * here: readPersons gives each person an empty list, and loadPerson uses the list its caller
 * passes in. appendStateFilter builds the state WHERE clause for queryByStates and
 * countNotBlocked.
 */
package com.norsafen.pingtune.contactsdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.norsafen.pingtune.framework.ImmutableList;
import com.norsafen.pingtune.model.Person2;
import com.norsafen.pingtune.model.PhoneNumber2;
import com.norsafen.pingtune.utils.L;

import java.util.ArrayList;
import java.util.List;

public class TableContacts {


    /**
     * True means Contact is vip.
     */
    public static final String COLUMN_DERIVED_IS_VIP = "derivedIsVip";

    public static final String COLUMN_DERIVED_PINGTUNE_USER_THUMBNAIL_URL = "derivedPingTuneUserThumbnailUrl";


    /**
     * 1 if all numbers are blocked,
     * 0 if 1 or more number is not blocked.
     */
    public static final String COLUMN_DERIVED_ALL_NUMBERS_ARE_BLOCKED = "allNumbersAreBlocked";


    /**
     * Name of a {@link PhoneNumber2.State} value.
     */
    public static final String COLUMN_DERIVED_STATE = "state";

    /**
     * Holds the database id of a phone number row. When a person has no preferred id (-1),
     * toContentValues fills this with the first number's id.
     */
    public static final String COLUMN_PREFERRED_PHONE_ID = "preferredPhoneId";

    public static final String COLUMN_ALIAS_NAME = "aliasName";

    public static final String COLUMN_PHONE_CONTACT_NAME = "phoneContactName";

    public static final String COLUMN_PHONE_CONTACT_PHOTO_URI = "phoneContactPhotoUri";

    /**
     * Stores the name() of the enum returned by getDisplayNameSource().
     */
    public static final String COLUMN_DISPLAY_NAME_SOURCE = "displayNameSource";

    public static final String COLUMN_POPULARITY_INDEX = "popularityIndex";

    /**
     * Time of last contact.
     */
    public static final String COLUMN_PHONE_LAST_CONTACT_TIME = "phoneLastContactTime";

    /**
     * What to display in the contacts lists.
     */
    public static final String COLUMN_DISPLAY_NAME = "displayName";

    public static final String TAG = TableContacts.class.getSimpleName();

    public static final String TABLE_NAME = "Contacts";

    public static final String COLUMN_ID = "_id";

    public static final String INDEX_PHONE_CONTACT_NAME = "phone_contact_name_idx";


    /**
     * Lists all thirteen columns in the same order as createTable. The queries in this class
     * select with * rather than this array.
     */
    public static final String[] projectionAll = {
            COLUMN_ID,
            COLUMN_DERIVED_STATE,
            COLUMN_DISPLAY_NAME,
            COLUMN_DISPLAY_NAME_SOURCE,
            COLUMN_PHONE_CONTACT_NAME,
            COLUMN_PHONE_CONTACT_PHOTO_URI,
            COLUMN_PHONE_LAST_CONTACT_TIME,
            COLUMN_ALIAS_NAME,
            COLUMN_DERIVED_ALL_NUMBERS_ARE_BLOCKED,
            COLUMN_DERIVED_PINGTUNE_USER_THUMBNAIL_URL,
            COLUMN_DERIVED_IS_VIP,
            COLUMN_PREFERRED_PHONE_ID,
            COLUMN_POPULARITY_INDEX
    };


    static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Chooses which set of column values updatePerson writes.
     */
    public static enum UpdateType {
        FULL,
        DEVICE_PHOTO_AND_NAME_ONLY
    };


    /**
     * state, displayName and displayNameSource are NOT NULL, so inserting a person whose
     * getDisplayName() is null fails the constraint. popularityIndex is never written by
     * toContentValues, so it stays NULL after insert.
     */
    static void createTable(SQLiteDatabase db) {
        L.d(TAG, "Creating table: " + TABLE_NAME);
        db.execSQL("CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_DERIVED_STATE + " TEXT NOT NULL, "
                + COLUMN_DISPLAY_NAME + " TEXT NOT NULL, "
                + COLUMN_DISPLAY_NAME_SOURCE + " TEXT NOT NULL, "
                + COLUMN_PHONE_CONTACT_NAME + " TEXT, "
                + COLUMN_PHONE_CONTACT_PHOTO_URI + " TEXT, "
                + COLUMN_PHONE_LAST_CONTACT_TIME + " INTEGER, "
                + COLUMN_ALIAS_NAME + " TEXT, "
                + COLUMN_DERIVED_ALL_NUMBERS_ARE_BLOCKED + " INTEGER, "
                + COLUMN_DERIVED_PINGTUNE_USER_THUMBNAIL_URL + " TEXT, "
                + COLUMN_DERIVED_IS_VIP + " INTEGER, "
                + COLUMN_PREFERRED_PHONE_ID + " INTEGER,"
                + COLUMN_POPULARITY_INDEX + " INTEGER); ");
        // execSQL runs one statement per call.
        db.execSQL("CREATE INDEX " + INDEX_PHONE_CONTACT_NAME + " ON " + TABLE_NAME + " (" + COLUMN_PHONE_CONTACT_NAME + ");");
    }


    /**
     * A SQLiteException, such as the one thrown when the table does not exist, is logged and
     * swallowed so the caller's drop sequence goes on.
     */
    static void dropTable(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE " + TABLE_NAME + ";");
        } catch (SQLiteException e) {
            L.d(TAG, "Dropping table issue: " + e.getMessage());
        }
    }


    /**
     * Returns the new row id, or -1 if the insert fails. TableContactsPhonenumbers.insertLinks
     * reads person.getDbId(), so the person needs this id before its links are written.
     */
    long insert(Person2 person, SQLiteDatabase db) {
        return db.insert(TABLE_NAME, null, toContentValues(person));

    }

    /**
     * Returns null when no row has this id. Otherwise the Person2 is built from the first row,
     * with the caller's phone list attached as given.
     */
    Person2 loadPerson(long contactId, ImmutableList<PhoneNumber2> contactPhones, SQLiteDatabase db) {

        Person2 result = null;

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ID + " = " + contactId;

        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                result = new Person2(cursor, contactPhones);
            }
        } finally {
            cursor.close();
        }

        return result;
    }


    /**
     * Finds exact matches on the phone-book name, most recent contact first. A limit of 0 or below
     * adds no LIMIT clause; a limit of 5 appends " LIMIT 5". The caller must close the returned
     * cursor.
     */
    Cursor queryByPhoneContactName(String phoneContactName, SQLiteDatabase db, long limit) {

        // sqlEscapeString wraps the name in single quotes and doubles any quote inside it, so
        // O'Neil becomes 'O''Neil'.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_PHONE_CONTACT_NAME
                + " =  " + DatabaseUtils.sqlEscapeString(phoneContactName) + " ORDER BY " + COLUMN_PHONE_LAST_CONTACT_TIME + " DESC"
                + (limit > 0 ? (" LIMIT " + limit) : "");

        return db.rawQuery(query, null);
    }


    /**
     * Compares the stored text with state.name(), so a null state throws NullPointerException
     * before any query runs. Results are newest first, and limit works as in
     * queryByPhoneContactName.
     */
    Cursor queryByState(PhoneNumber2.State state, SQLiteDatabase db, long limit) {

        String query = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_DERIVED_STATE
                + " =  \"" + state.name() + "\"" + " ORDER BY " + COLUMN_PHONE_LAST_CONTACT_TIME + " DESC"
                + (limit > 0 ? (" LIMIT " + limit) : "");

        return db.rawQuery(query, null);
    }


    /**
     * A null or empty states array adds no filter and selects every row. There is no ORDER BY
     * here, so row order is whatever SQLite returns.
     */
    Cursor queryByStates(PhoneNumber2.State[] states, SQLiteDatabase db, long limit) {

        String query = appendStateFilter("SELECT * FROM " + TABLE_NAME, states)
                + (limit > 0 ? (" LIMIT " + limit) : "");

        return db.rawQuery(query, null);
    }


    /**
     * Returns every row in no set order. The caller must close the cursor.
     */
    Cursor queryAll(SQLiteDatabase db) {

        String query = "SELECT * FROM " + TABLE_NAME;

        return db.rawQuery(query, null);
    }


    /**
     * The returned persons carry empty phone lists. The cursor is closed even if building a
     * Person2 throws; the empty list made first is replaced by readPersons' result.
     */
    List<Person2> loadPersonsByPhoneContactName(String phoneContactName, SQLiteDatabase db, long limit) {

        Cursor cursor = queryByPhoneContactName(phoneContactName, db, limit);

        List<Person2> persons = new ArrayList<Person2>();

        try {
            persons = readPersons(cursor);
        } finally {
            cursor.close();
        }

        return persons;
    }


    List<Person2> loadPersonsByStates(PhoneNumber2.State[] states, SQLiteDatabase db, long limit) {

        Cursor cursor = queryByStates(states, db, limit);

        List<Person2> persons = new ArrayList<Person2>();

        try {

            persons = readPersons(cursor);

        } finally {

            cursor.close();
        }

        return persons;
    }


    List<Person2> loadPersonsByState(PhoneNumber2.State state, SQLiteDatabase db, long limit) {

        Cursor cursor = queryByState(state, db, limit);

        List<Person2> persons = new ArrayList<Person2>();

        try {

            persons = readPersons(cursor);

        } finally {

            cursor.close();
        }

        return persons;
    }


    /**
     * Yields one summary per row, holding the id, the phone-book name and the state.
     */
    List<DatabaseContactSummary> listSummaries(SQLiteDatabase db) {

        Cursor cursor = queryAll(db);

        List<DatabaseContactSummary> summaries = new ArrayList<DatabaseContactSummary>();

        try {
            summaries = readSummaries(cursor);
        } finally {
            cursor.close();
        }

        return summaries;
    }


    /**
     * FULL rewrites every column that toContentValues fills. DEVICE_PHOTO_AND_NAME_ONLY writes
     * only photo URI, phone-book name, last contact time and display name, so alias, state, VIP
     * and blocked flags keep their stored values. The row is matched on person.getDbId(); when
     * nothing matches, nothing changes and no error is raised.
     */
    void updatePerson(Person2 person, SQLiteDatabase db, UpdateType updateType) {

        switch (updateType) {

            case FULL:
                db.update(TABLE_NAME, toContentValues(person), COLUMN_ID + " = " + person.getDbId(), null);
                break;

            case DEVICE_PHOTO_AND_NAME_ONLY:
                db.update(TABLE_NAME, toDeviceContentValues(person), COLUMN_ID + " = " + person.getDbId(), null);
                break;

            default:
                break;
        }
    }


    /**
     * Returns true if at least one row was removed. Only the Contacts row goes; link rows are
     * removed separately by TableContactsPhonenumbers.deleteByContactId.
     */
    boolean deletePerson(long dbid, SQLiteDatabase db) {

        return db.delete(TABLE_NAME, COLUMN_ID + " = ?", new String[]{String.valueOf(dbid)}) > 0;
    }


    /**
     * Get total notblocked contacts count.
     */
    long countNotBlocked(SQLiteDatabase db, PhoneNumber2.State[] states) {

        // With states {A, B} the query becomes SELECT COUNT(*) FROM Contacts WHERE (state = "A" OR
        // state = "B") AND allNumbersAreBlocked <> 1. With no states, appendStateFilter adds
        // nothing, so the blocked test must open the WHERE itself.
        String query = appendStateFilter(
                "SELECT COUNT(*)" +
                        " FROM " + TABLE_NAME, states)
                + (states == null || states.length <= 0 ? " WHERE " : " AND ")
                + COLUMN_DERIVED_ALL_NUMBERS_ARE_BLOCKED + " <> " + " 1";

        Cursor cursor = null;
        long count = 0;
        try {
            cursor = db.rawQuery(query, null);
            if (cursor == null) {
                return 0;
            }
            if (!cursor.moveToFirst()) {
                return 0;
            }
            count = cursor.getLong(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }


    /**
     * Fills every column except _id and popularityIndex. A FULL update therefore leaves
     * popularityIndex unchanged.
     */
    ContentValues toContentValues(Person2 person) {
        ContentValues contactCv = new ContentValues();

        contactCv.put(COLUMN_DERIVED_STATE, person.getState().name());
        contactCv.put(COLUMN_DISPLAY_NAME, person.getDisplayName());
        contactCv.put(COLUMN_DISPLAY_NAME_SOURCE, person.getDisplayNameSource().name());
        contactCv.put(COLUMN_PHONE_CONTACT_NAME, person.getPhoneContactName());
        contactCv.put(COLUMN_PHONE_CONTACT_PHOTO_URI, person.getPhoneContactPhotoUri());
        contactCv.put(COLUMN_PHONE_LAST_CONTACT_TIME, person.getPhoneLastContactTimeStamp());
        contactCv.put(COLUMN_ALIAS_NAME, person.getAliasName());
        contactCv.put(COLUMN_DERIVED_ALL_NUMBERS_ARE_BLOCKED, person.allNumbersAreBlocked() ? 1 : 0);
        contactCv.put(COLUMN_DERIVED_PINGTUNE_USER_THUMBNAIL_URL, person.getPingTuneUserThumbnailUrl());
        contactCv.put(COLUMN_DERIVED_IS_VIP, person.isVip());

        // A preferredPhoneId of -1 means none was chosen. For example, numbers with ids 7 and 9
        // store 7. With -1 and no numbers, -1 itself is stored.
        if (person.getPreferredPhoneId() == -1 && person.getPhoneNumbers().size() > 0) {
            contactCv.put(COLUMN_PREFERRED_PHONE_ID, person.getPhoneNumbers().get(0).getDbId());
        } else {
            contactCv.put(COLUMN_PREFERRED_PHONE_ID, person.getPreferredPhoneId());
        }

        return contactCv;
    }


    /**
     * Only for device updates.
     */
    ContentValues toDeviceContentValues(Person2 person) {
        ContentValues contactCv = new ContentValues();
        contactCv.put(COLUMN_PHONE_CONTACT_PHOTO_URI, person.getPhoneContactPhotoUri());
        contactCv.put(COLUMN_PHONE_CONTACT_NAME, person.getPhoneContactName());
        contactCv.put(COLUMN_PHONE_LAST_CONTACT_TIME, person.getPhoneLastContactTimeStamp());
        contactCv.put(COLUMN_DISPLAY_NAME, person.getDisplayName());
        return contactCv;
    }


    /**
     * Reads a summary for every row of the cursor.
     */
    List<DatabaseContactSummary> readSummaries(Cursor cursor) {

        List<DatabaseContactSummary> summaries = new ArrayList<DatabaseContactSummary>();

        // moveToFirst returns false on an empty cursor, so the result is then an empty list.
        // Afterwards the cursor sits past the last row, and the caller still owns it.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                DatabaseContactSummary summary = readSummary(cursor);
                summaries.add(summary);
                cursor.moveToNext();
            }
        }

        return summaries;
    }


    /**
     * Person2's constructor reads whichever row the cursor is on, so moveToNext must follow each
     * construction. Each person gets its own new, empty phone list.
     */
    List<Person2> readPersons(Cursor cursor) {

        List<Person2> persons = new ArrayList<Person2>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Person2 person = new Person2(cursor, new ImmutableList<PhoneNumber2>());
                persons.add(person);
                cursor.moveToNext();
            }
        }

        return persons;
    }


    /**
     * State.valueOf throws IllegalArgumentException if the stored text is not the name of a State
     * constant.
     */
    private DatabaseContactSummary readSummary(Cursor cursor) {

        return new DatabaseContactSummary(
                        cursor.getLong(cursor.getColumnIndex(COLUMN_ID)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_PHONE_CONTACT_NAME)),
                        PhoneNumber2.State.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_DERIVED_STATE)))
                );
    }


    /**
     * For {A} this appends WHERE (state = "A"); for {A, B} it appends WHERE (state = "A" OR state
     * = "B"). The closing parenthesis is added at the last element. A null or empty array returns
     * the query unchanged.
     */
    private String appendStateFilter(String query, PhoneNumber2.State[] states) {
        if (states != null) {
            for (int i = 0; i < states.length; i++) {
                if (i == 0) {
                    query += " WHERE (" + COLUMN_DERIVED_STATE + " = \"" + states[i].name() + "\"";
                } else {
                    query += " OR " + COLUMN_DERIVED_STATE + " = \"" + states[i].name() + "\"";
                }
                if (i == states.length - 1) {
                    query += ")";
                }
            }
        }
        return query;
    }


    /**
     * An immutable snapshot of one row's id, phone-book name and state, built by readSummary.
     */
    public static class DatabaseContactSummary {

        public final Long contactDbId;

        public final String phoneContactName;

        public final PhoneNumber2.State state;

        public DatabaseContactSummary(Long contactDbId,
                                      String phoneContactName, PhoneNumber2.State state) {
            this.contactDbId = contactDbId;
            this.phoneContactName = phoneContactName;
            this.state = state;
        }

    }
}
