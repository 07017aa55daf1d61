/*
 * Reads the device's contacts through the ContactsContract provider and can also insert generated
 * test contacts through the older Contacts provider. getContactNames walks all contacts sorted by
 * display name and keeps only names that have at least one phone number PhoneUtils accepts; it
 * runs one phone query per contact. importContactsIntoModel and getChangedContacts both go through
 * loadContacts, which returns an empty list.
 */
package com.norsafen.pingtune.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;

import com.norsafen.pingtune.contactsimport.PhoneUtils;
import com.norsafen.pingtune.model.legacy.Person;

import java.util.ArrayList;
import java.util.Random;

public class ContactUtils {

    public static ArrayList<String> getContactNames(Context context) {
        ArrayList<String> contactNames = new ArrayList<String>();
        Cursor cursor = queryContacts(context);
        // Column indexes are looked up once, before the loop, and reused for every row.
        int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
        int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        // moveToFirst returns false on an empty cursor, so the do-while body runs only when at
        // least one row exists.
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(idIndex);
                String name = cursor.getString(nameIndex);
                ArrayList<String> phones = getPhoneNumbersForContact(context, id);
                // Contacts without a name or without a valid number are skipped; two contacts that
                // share a display name are each added.
                if (name != null && phones.size() > 0)
                    contactNames.add(name);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactNames;
    }

    public static void importContactsIntoModel(Context context) {
        loadContacts(context, true);
    }

    public static ArrayList<Person> getChangedContacts(Context context) {
        return loadContacts(context, false);
    }

    private static ArrayList<Person> loadContacts(Context context, boolean forBinding) {
        return new ArrayList<Person>();
    }

    public static ArrayList<String> getPhoneNumbersForContact(Context context, int id) {
        Cursor cursor = queryPhoneNumbers(context, id);
        ArrayList<String> result = new ArrayList<String>();
        int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);
        if (cursor.moveToFirst()) {
            do {
                String phone = cursor.getString(phoneIndex);

                // Null numbers are dropped before validation, so PhoneUtils.isValidNumber never
                // receives null.
                if (phone != null && PhoneUtils.isValidNumber(context, phone)) {
                    result.add(phone);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    private static Cursor queryContacts(Context context) {
        ContentResolver resolver = context.getContentResolver();
        final String[] projection = {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
        return resolver.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC"
        );
    }

    private static Cursor queryPhoneNumbers(Context context, int id) {
        ContentResolver resolver = context.getContentResolver();
        // The contact id is passed as a string selection argument instead of being built into the
        // selection text.
        return resolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{id + ""},
                null
        );
    }

    @SuppressWarnings("deprecation")
	public static void addTestContacts(Context context, int numberOfContacts) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVXYZ";
        int alphabetLength = alphabet.length();
        Random random = new Random();
        for (int i = 0; i < numberOfContacts; i++) {
            char letter = alphabet.charAt(random.nextInt(alphabetLength));
            // For example, i = 0 gives a name such as "K_test_10000" and the number "09876510000";
            // the suffix grows with i, so numbers are distinct within one call.
            String contact = letter + "_test_" + (10000 + i);
            String number = "098765" + (10000 + i);
            insertTestContact(context, contact, number);
        }
    }

    @SuppressWarnings("deprecation")
	private static void insertTestContact(Context context, String contact, String number) {
        ContentValues values = new ContentValues();
        // The first insert creates the person row; its returned uri, extended with the phones
        // directory, is the target of the second insert, which adds the number as a mobile phone.
        values.put(Contacts.People.NUMBER, number);
        values.put(Contacts.People.TYPE, Contacts.PhonesColumns.TYPE_CUSTOM);
        values.put(Contacts.People.LABEL, contact);
        values.put(Contacts.People.NAME, contact);
        Uri uri = context.getContentResolver().insert(Contacts.People.CONTENT_URI, values);
        Uri numberUri = Uri.withAppendedPath(uri, Contacts.People.Phones.CONTENT_DIRECTORY);
        // The values are cleared so the second insert carries only the phone columns.
        values.clear();
        values.put(Contacts.People.Phones.TYPE, Contacts.PhonesColumns.TYPE_MOBILE);
        values.put(Contacts.People.NUMBER, number);
        context.getContentResolver().insert(numberUri, values);
    }
}
