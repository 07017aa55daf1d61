/*
 * Runs the device-contacts import against two in-memory content providers registered under the
 * platform contacts authorities. Each test logs in on a StubServer and then restarts the
 * application, so the importer runs as it does on a logged-in start; progress is observed through
 * ContactsDatabaseHelper counts, names and states. DeviceContactsProvider keeps every cursor it
 * hands out, so the first test can require that all of them were closed, and update routes by URI
 * so that a number can be edited between imports. LegacyPeople holds only a people table, for
 * removing the test contacts.
 */
package com.norsafen.pingtune.contactsimport;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.TestSupport;
import com.norsafen.pingtune.contactsdb.ContactsDatabaseHelper;
import com.norsafen.pingtune.framework.Observer;
import com.norsafen.pingtune.model.Person2;
import com.norsafen.pingtune.model.PhoneNumber2;
import com.norsafen.pingtune.model.PhoneNumber2.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceContactsImporterTest {
    private StubServer server;
    private DeviceContactsProvider phoneBook;

    @Before
    public void setUp() {
        // Each test gets a new server, which tearDown stops.
        server = TestSupport.startServer();
        // Registering under ContactsContract.AUTHORITY sends the importer's contact queries to
        // this provider.
        phoneBook = Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loggedInStartImportsThePhoneBookInBatchesAndMatchesItsNumbersWithUsers() {
        phoneBook.add("Bob", "+44 7911 123452");
        phoneBook.add("Nobody", "+44 7700 900999");
        // This adds 43 more contacts, 45 in all, each with a distinct number made from the same
        // prefix and 10 through 52.
        for (int i = 0; i < 43; i++) {
            phoneBook.add("Friend " + i, "+44 7700 9011" + (10 + i));
        }
        TestSupport.logIn(server, "alice");

        // The app starts again with the session kept, as a logged-in user's next start.
        RuntimeEnvironment.getApplication().onCreate();
        DeviceContactsImporter importer = PingTuneApplication.get(DeviceContactsImporter.class);
        ContactsDatabaseHelper contacts = PingTuneApplication.get(ContactsDatabaseHelper.class);
        List<Long> importedWhileInProgress = new ArrayList<>();
        // Contact counts are recorded only while the import is running, so any entry proves that
        // contacts were visible before the import had finished.
        importer.observableHook.addObserver(() -> {
            if (importer.inProgress()) {
                importedWhileInProgress.add(contacts.getNumberOfContacts());
            }
        });
        // An observer may leave while it is notified.
        importer.observableHook.addObserver(new Observer() {
            @Override
            public void somethingChanged() {
                if (importer.inProgress()) {
                    // This observer removes itself the first time it sees the import in progress,
                    // while notification is still under way, and the import must still finish and
                    // keep notifying the first observer.
                    importer.observableHook.removeObserver(this);
                }
            }
        });

        // The wait ends only when all 45 contacts are stored, the importer is idle, and no number
        // is still in the IMPORTED_ONLY state.
        TestSupport.waitFor(() -> contacts.getNumberOfContacts() == 45 && !importer.inProgress()
                && contacts.getNumberOfContacts(State.IMPORTED_ONLY) == 0);

        assertFalse(importedWhileInProgress.isEmpty());
        // A first recorded count below 45 shows that contacts were stored in more than one step,
        // not all at the end.
        assertTrue(importedWhileInProgress.get(0) < 45);
        Person2 bob = contacts.findContactsUsingPhoneDisplayName("Bob").get(0);
        // Bob's number is matched to the server's bob user, taking that user's id, name and
        // NEVER_BEEN_FRIENDS state, while the unmatched Nobody becomes NOT_ON_SERVICE.
        assertEquals(server.idOf("bob"), bob.getPingTuneUserId());
        assertEquals("bob", bob.getPingTuneUserName());
        assertEquals(State.NEVER_BEEN_FRIENDS, bob.getState());
        assertEquals(State.NOT_ON_SERVICE, contacts.findContactsUsingPhoneDisplayName("Nobody").get(0).getState());
        // A read from an offset to the end, and every cursor given out closed.
        DeviceContacts deviceContacts = new DeviceContacts(RuntimeEnvironment.getApplication().getContentResolver());
        // 44 is the 45 stored contacts less one.
        assertEquals(44, deviceContacts.getContactsFromDevice(1, 0).size());
        // The list holds the cursors of the import as well as of the read above, so every query
        // path must close its cursor.
        for (Cursor cursor : phoneBook.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void aNumberEditedOnOneOfTwoContactsOfTheSameNameIsTakenByTheNextImport() {
        // Two contacts share a name, so the import has to keep them apart by their numbers,
        // because the name cannot tell them apart.
        phoneBook.add("Sam Smith", "+447700900001");
        phoneBook.add("Sam Smith", "+447700900002");
        TestSupport.logIn(server, "alice");
        RuntimeEnvironment.getApplication().onCreate();
        ContactsDatabaseHelper contacts = PingTuneApplication.get(ContactsDatabaseHelper.class);
        // The expected list follows the order in which the database returns the contacts and their
        // numbers.
        TestSupport.waitFor(() -> numbersOf(contacts, "Sam Smith").equals(Arrays.asList("+447700900001", "+447700900002")));

        ContentValues edited = new ContentValues();
        edited.put(Phone.NUMBER, "+447700900003");
        // This calls the provider's update directly; Phone.CONTENT_URI routes it to the phones
        // table, so only the second contact's row changes.
        phoneBook.update(Phone.CONTENT_URI, edited, Phone.NUMBER + " = ?", new String[] {"+447700900002"});
        PingTuneApplication.get(DeviceContactsImporter.class).startImportingContacts();
        // After the second import, the edited number must replace the old one, and the other
        // contact's number must stay as it was.
        TestSupport.waitFor(() -> numbersOf(contacts, "Sam Smith").equals(Arrays.asList("+447700900001", "+447700900003")));
    }

    @Test
    public void removingTheTestContactsLeavesTheUsersOwn() {
        // This provider is registered under the older Contacts authority, where removeTestContacts
        // deletes.
        LegacyPeople people = Robolectric.setupContentProvider(LegacyPeople.class, android.provider.Contacts.AUTHORITY);
        // A contact as addTestContacts names them, and one of the user's.
        people.db.execSQL("INSERT INTO people (name) VALUES ('Q_test_10000'), ('Contest winner')");
        DeviceContactsImporter.removeTestContacts(RuntimeEnvironment.getApplication());
        assertEquals("Contest winner",
                DatabaseUtils.stringForQuery(people.db, "SELECT group_concat(name) FROM people", null));
    }

    /** The numbers of the stored contacts of that name, in the order the database gives them. */
    private static List<String> numbersOf(ContactsDatabaseHelper contacts, String name) {
        // Numbers from all contacts of that name are flattened into one list, so a single equals
        // compares the numbers of both same-named contacts.
        List<String> numbers = new ArrayList<>();
        for (Person2 person : contacts.findContactsUsingPhoneDisplayName(name)) {
            for (PhoneNumber2 number : person.getPhoneNumbers()) {
                numbers.add(number.getUnformattedNumber());
            }
        }
        return numbers;
    }

    /**
     * The device's contacts provider, as far as DeviceContacts reads it: contacts, and their phone rows.
     */
    public static class DeviceContactsProvider extends ContentProvider {
        private SQLiteDatabase db;
        /**
         * Every cursor that query returned, kept for the closed check; the list only grows while
         * the provider lives.
         */
        final List<Cursor> cursors = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so every test starts with an empty phone
            // book.
            db = SQLiteDatabase.create(null);
            // The columns are named by the platform's constants, so the projections and selections
            // that DeviceContacts builds from those constants match this schema.
            db.execSQL("CREATE TABLE contacts (" + Contacts._ID + " INTEGER PRIMARY KEY, " + Contacts.DISPLAY_NAME
                    + " TEXT, " + Contacts.HAS_PHONE_NUMBER + " INTEGER, " + Contacts.LAST_TIME_CONTACTED
                    + " INTEGER, " + Contacts.PHOTO_THUMBNAIL_URI + " TEXT)");
            db.execSQL("CREATE TABLE phones (" + Phone._ID + " INTEGER PRIMARY KEY, " + Phone.CONTACT_ID
                    + " INTEGER, " + Phone.NUMBER + " TEXT)");
            return true;
        }

        void add(String name, String number) {
            ContentValues contact = new ContentValues();
            contact.put(Contacts.DISPLAY_NAME, name);
            contact.put(Contacts.HAS_PHONE_NUMBER, 1);
            // The time is 1000 minus the contacts already stored: the first contact gets 1000 and
            // the second 999, so contacts added earlier read as contacted more recently.
            contact.put(Contacts.LAST_TIME_CONTACTED, 1000 - DatabaseUtils.queryNumEntries(db, "contacts"));
            ContentValues phone = new ContentValues();
            // The phone row is linked to its contact through the row id that the contacts insert
            // returned.
            phone.put(Phone.CONTACT_ID, db.insert("contacts", null, contact));
            phone.put(Phone.NUMBER, number);
            db.insert("phones", null, phone);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only Phone.CONTENT_URI reads phones, and any other URI reads the contacts table.
            String table = uri.equals(Phone.CONTENT_URI) ? "phones" : "contacts";
            Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
            cursors.add(cursor);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // This uses the same URI routing as query, and returns the number of rows changed.
            return db.update(uri.equals(Phone.CONTENT_URI) ? "phones" : "contacts", values, selection, selectionArgs);
        }
    }

    /**
     * The device's older contacts provider, as far as removing the test contacts uses it: people's names.
     */
    public static class LegacyPeople extends ContentProvider {
        /**
         * The database is created when the field is initialised, before onCreate adds the table.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE people (" + android.provider.Contacts.People.NAME + " TEXT)");
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Whatever the URI, the caller's selection is applied to the people table, and the
            // count of deleted rows is returned.
            return db.delete("people", selection, selectionArgs);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
