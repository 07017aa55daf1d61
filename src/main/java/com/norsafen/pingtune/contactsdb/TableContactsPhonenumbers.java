/*
 * Stores link rows that join contacts to phone numbers, one row per pair of Contacts _id and
 * Phonenumbers _id. A person can have several numbers and a number can belong to several persons.
 * Links are written from the ids already held by Person2 and PhoneNumber2, so both need their
 * database ids before a link is inserted. Lookups go either way and return plain id lists, which
 * callers resolve through TableContacts and TablePhonenumbers. Each load method closes its cursor
 * in a finally block.
 */
package com.norsafen.pingtune.contactsdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.norsafen.pingtune.model.Person2;
import com.norsafen.pingtune.model.PhoneNumber2;

import java.util.ArrayList;
import java.util.List;

public class TableContactsPhonenumbers {


    public static final String TABLE_NAME =
            "ContactsPhonenumbers";

    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_CONTACT_ID = "contact_id";

    public static final String COLUMN_PHONENUMBER_ID = "phonenumber_id";

    public static final String[] projectionAll = {
            COLUMN_ID,
            COLUMN_CONTACT_ID,
            COLUMN_PHONENUMBER_ID
    };

    static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * There is no uniqueness constraint on the pair, so inserting the same link twice makes two
     * rows. SQLite enforces the foreign keys only when foreign key support is turned on for the
     * connection.
     */
    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + "("

                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_CONTACT_ID + " INTEGER, "
                + COLUMN_PHONENUMBER_ID + " INTEGER, "
                + "FOREIGN KEY(" + COLUMN_CONTACT_ID + ") REFERENCES "
                + TableContacts.TABLE_NAME + "(" + TableContacts.COLUMN_ID + ")"
                + ", "
                + "FOREIGN KEY(" + COLUMN_PHONENUMBER_ID + ") REFERENCES "
                + TablePhonenumbers.TABLE_NAME + "(" + TablePhonenumbers.COLUMN_ID + ")"

                + ");"
        );
    }


    static void dropTable(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE " + TABLE_NAME + ";");
        } catch (SQLiteException e) {
            // Ignored: the table may not exist.
        }
    }


    /**
     * Writes one row per phone number, so an empty number list writes nothing. Existing links are
     * not checked.
     */
    void insertLinks(Person2 person, SQLiteDatabase db) {
        for (PhoneNumber2 phoneNumber : person.getPhoneNumbers()) {
            insertLink(phoneNumber, person, db);
        }
    }


    void insertLink(PhoneNumber2 phoneNumber, Person2 person, SQLiteDatabase db) {
        db.insert(TABLE_NAME, null, toContentValues(person.getDbId(), phoneNumber.getDbId()));
    }


    /**
     * Both query methods return open cursors that the caller must close.
     */
    Cursor queryByPerson(Person2 person, SQLiteDatabase db) {

        return db.rawQuery("SELECT * FROM "
                + TABLE_NAME + " WHERE " + COLUMN_CONTACT_ID + " = " + person.getDbId(), null);
    }


    Cursor queryByNumber(PhoneNumber2 phoneNumber, SQLiteDatabase db) {

        return db.rawQuery("SELECT * FROM "
                + TABLE_NAME + " WHERE " + COLUMN_PHONENUMBER_ID + " = " + phoneNumber.getDbId(), null);
    }


    /**
     * The ids come back in row order, and a duplicated link repeats its id.
     */
    List<Long> loadNumberIds(Person2 person, SQLiteDatabase db) {

        Cursor cursor = queryByPerson(person, db);

        List<Long> phoneNumberIds = new ArrayList<Long>();

        try {

            phoneNumberIds = readPhoneNumberIds(cursor);

        } finally {

            cursor.close();
        }
        return phoneNumberIds;
    }


    List<Long> loadContactIds(PhoneNumber2 phoneNumber, SQLiteDatabase db) {

        Cursor cursor = queryByNumber(phoneNumber, db);

        List<Long> contactIds = new ArrayList<Long>();

        try {
            contactIds = readContactIds(cursor);
        } finally {
            cursor.close();
        }
        return contactIds;
    }


    /**
     * Removes every link of that contact and returns true if any existed.
     */
    boolean deleteByContactId(long contactId, SQLiteDatabase db) {

        return db.delete(TABLE_NAME, COLUMN_CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)}) > 0;
    }


    /**
     * Both ids must match, so only that one pairing is removed and the contact's other numbers
     * stay linked.
     */
    boolean deleteLink(PhoneNumber2 phoneNumber, Person2 person, SQLiteDatabase db) {

        return db.delete(TABLE_NAME, COLUMN_PHONENUMBER_ID + " = ? AND "
                + COLUMN_CONTACT_ID + " = ?", new String[]{
                String.valueOf(phoneNumber.getDbId()),
                String.valueOf(person.getDbId())}) > 0;
    }


    ContentValues toContentValues(long contactId, long phoneNumberId) {

        ContentValues cv = new ContentValues();

        cv.put(COLUMN_CONTACT_ID, contactId);
        cv.put(COLUMN_PHONENUMBER_ID, phoneNumberId);

        return cv;
    }


    /**
     * An empty cursor gives an empty list. The column index is looked up on every row.
     */
    private List<Long> readPhoneNumberIds(Cursor cursor) {

        List<Long> ids = new ArrayList<Long>();

        if (cursor.moveToFirst()) {

            while (!cursor.isAfterLast()) {

                ids.add(cursor.getLong(cursor.getColumnIndex(COLUMN_PHONENUMBER_ID)));
                cursor.moveToNext();
            }
        }
        return ids;
    }


    private List<Long> readContactIds(Cursor cursor) {

        List<Long> ids = new ArrayList<Long>();

        if (cursor.moveToFirst()) {

            while (!cursor.isAfterLast()) {

                ids.add(cursor.getLong(cursor.getColumnIndex(COLUMN_CONTACT_ID)));
                cursor.moveToNext();
            }
        }
        return ids;
    }

}
