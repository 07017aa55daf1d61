/*
 * Keeps an app-side copy of contacts as SQLite rows, where each phone number row can be shared by
 * several contacts through the link table. Reads build a Person2 in two steps: first the contact
 * row, loaded with an empty number list, then its numbers, looked up through the link table.
 * Updates compare the stored numbers with the caller's list by unformatted number, then add,
 * remove or rewrite links to match. Deletions drop a number row once no contact links to it. One
 * flag decides whether the write methods notify observers of the two content URIs after they
 * finish.
 */
package com.norsafen.pingtune.contactsdb;

import android.app.Application;
import android.content.ContentResolver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.norsafen.pingtune.contactsimport.DeviceContacts.DeviceContactDetail;
import com.norsafen.pingtune.framework.ImmutableList;
import com.norsafen.pingtune.model.Person2;
import com.norsafen.pingtune.model.PhoneNumber2;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the contacts table, the phone numbers table and the link table between them. Public writes
 * run in one transaction each, and after a successful write the contacts and phone-numbers URIs are
 * notified unless notifications are turned off.
 */
public class ContactsDatabaseHelper extends SQLiteOpenHelper {

    private TablePhonenumbers tablePhonenumbers;
    private TableContacts tableContacts;
    private TableContactsPhonenumbers tableContactsPhonenumbers;

    /**
     * Both handles are opened in the constructor and reused for every call. SQLiteOpenHelper
     * normally returns the same connection for both, so transactions begun on either one nest with
     * each other.
     */
    private SQLiteDatabase writableDb;
    private SQLiteDatabase readableDb;
    private ContentResolver contentResolver;

    /**
     * While this is true, the public write methods skip their change notifications.
     * reEnableUINotificationsForPerformance clears it and sends one catch-up notification pair.
     */
    private boolean notificationsDisabled = false;
    /**
     * The counter is static, so its value is shared by every instance. Only addNewRandomContact
     * reads or advances it.
     */
    private static int contactCounter = 0;

    public ContactsDatabaseHelper(Application app) {

        // The schema version is 1, and it is the value SQLiteOpenHelper compares against the
        // stored version to decide whether onUpgrade runs.
        super(app, "contacts.db", null, 1);
        contentResolver = app.getContentResolver();

        tableContacts = new TableContacts();
        tablePhonenumbers = new TablePhonenumbers();
        tableContactsPhonenumbers = new TableContactsPhonenumbers();

        // Opening the database here runs onCreate or onUpgrade synchronously when needed, so the
        // tables exist before any other method is called.
        writableDb = this.getWritableDatabase();
        readableDb = this.getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("PRAGMA foreign_keys = ON;"); // turn on foreign keys feature

        // Tables are created in the order contacts, phone numbers, link table.
        TableContacts.createTable(db);
        TablePhonenumbers.createTable(db);
        TableContactsPhonenumbers.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each table migrates its own schema, in the same order that onCreate builds them.
        TableContacts.upgrade(db, oldVersion, newVersion);
        TablePhonenumbers.upgrade(db, oldVersion, newVersion);
        TableContactsPhonenumbers.upgrade(db, oldVersion, newVersion);
    }

    public void addContact(Person2 person) {
        writableDb.beginTransaction();
        try {
            // If saveContact throws, setTransactionSuccessful is never reached, so endTransaction
            // rolls back every row inserted for this contact and nothing is notified.
            saveContact(person);
            writableDb.setTransactionSuccessful();
            if (!notificationsDisabled) {
                contentResolver.notifyChange(ContactsContentProvider.CONTENT_CONTACTS_URI, null);
                contentResolver.notifyChange(ContactsContentProvider.CONTENT_PHONE_NUMBERS_URI, null);
            }
        } finally {
            writableDb.endTransaction();
        }
    }

    public void addContactsInBulk(List<DeviceContactDetail> contacts) {
        writableDb.beginTransaction();
        try {
            // All contacts share one transaction, so a failure on any one of them rolls back the
            // whole batch.
            for (DeviceContactDetail contact: contacts) {
                saveContact(new Person2(contact));
            }
            writableDb.setTransactionSuccessful();
            if (!notificationsDisabled) {
                contentResolver.notifyChange(ContactsContentProvider.CONTENT_CONTACTS_URI, null);
                contentResolver.notifyChange(ContactsContentProvider.CONTENT_PHONE_NUMBERS_URI, null);
            }
        } finally {
            writableDb.endTransaction();
        }
    }

    private void saveContact(Person2 person) {

        // Numbers are inserted before the contact so that each one already has its id when
        // insertLinks writes the links. A negative id from an insert leaves that number without an
        // id.
        for (PhoneNumber2 phoneNumber : person.getPhoneNumbers()) {
            long phoneNumberId = tablePhonenumbers.insert(phoneNumber, writableDb);
            if (phoneNumberId >= 0) {
                phoneNumber.populateDbId(phoneNumberId);
            }
        }

        long personId = tableContacts.insert(person, writableDb);
        // When the contact insert returns a negative id, no links are written.
        if (personId >= 0) {
            person.populateDbId(personId);
            tableContactsPhonenumbers.insertLinks(person, writableDb);
        }
    }

    public void deleteContact(Person2 person) {
        deleteContact(person.getDbId());
    }

    public void deleteContact(long contactId) {

        try {
            writableDb.beginTransaction();

            // This must run before the links are deleted, because it finds the contact's numbers
            // and counts their owners through the link table. With the links already gone, the
            // contact would have no numbers and no orphans would be found.
            removeOrphanedPhoneNumbers(contactId);
            tableContacts.deletePerson(contactId, writableDb);
            tableContactsPhonenumbers.deleteByContactId(contactId, writableDb);
            writableDb.setTransactionSuccessful();
            if (!notificationsDisabled) {
                contentResolver.notifyChange(ContactsContentProvider.CONTENT_CONTACTS_URI, null);
                contentResolver.notifyChange(ContactsContentProvider.CONTENT_PHONE_NUMBERS_URI, null);
            }
        } finally {
            writableDb.endTransaction();
        }
    }

    private void removeOrphanedPhoneNumbers(long contactId) {

        // getContact starts its own transaction, which nests inside the caller's transaction on
        // the same connection.
        Person2 person = getContact(contactId);
        List<PhoneNumber2> phoneNumbers = loadPhoneNumbersOfContact(person);
        for (PhoneNumber2 phoneNumber : phoneNumbers) {
            deletePhoneNumberIfUnused(phoneNumber);
        }
    }

    private void deletePhoneNumberIfUnused(PhoneNumber2 phoneNumber) {
        List<Person2> contacts = loadContactsForNumber(phoneNumber);
        // The contact being deleted is still linked at this point, so a count of 1 means it is the
        // only owner. For example, a number shared by two contacts gives a count of 2 and is kept.
        if (contacts.size() == 1) {
            // Means that the phone number is used only by this contact, we can delete it.
            tablePhonenumbers.delete(phoneNumber, writableDb);
        }
    }

    @Nullable
    public Person2 getContact(long contactId) {

        Person2 person;

        try {
            readableDb.beginTransaction();
            // The contact is loaded with an empty list first, and its real numbers replace that
            // list only when the row exists. If the row is missing, the method returns null.
            person = tableContacts.loadPerson(contactId, new ImmutableList<PhoneNumber2>(), readableDb);
            if (person != null) { // means, there is contact found.
                List<PhoneNumber2> phoneNumbers = loadPhoneNumbersOfContact(person);
                person.setPhoneNumbers(new ImmutableList<>(phoneNumbers));
            }
            readableDb.setTransactionSuccessful();
        } finally {
            readableDb.endTransaction();
        }

        return person;
    }

    public List<Person2> findAllContacts(PhoneNumber2.State[] states) {

        // The limit passed is -1, the same value the other unbounded finders use.
        // findAllContacts(state, limit) instead forwards the caller's limit.
        List<Person2> contacts = tableContacts.loadPersonsByStates(states, readableDb, -1);

        for (Person2 contact : contacts) {
            List<PhoneNumber2> phoneNumbersOfContact = loadPhoneNumbersOfContact(contact);
            contact.setPhoneNumbers(new ImmutableList<>(phoneNumbersOfContact));
        }

        return contacts;
    }

    public List<Person2> findContactsUsingPhoneDisplayName(String phoneContactName) {

        List<Person2> persons = new ArrayList<>();

        try {
            readableDb.beginTransaction();
            persons = tableContacts.loadPersonsByPhoneContactName(phoneContactName, readableDb, -1);

            for (Person2 person : persons) {
                List<PhoneNumber2> phoneNumbersOfContact = loadPhoneNumbersOfContact(person);
                person.setPhoneNumbers(new ImmutableList<>(phoneNumbersOfContact));
            }

            readableDb.setTransactionSuccessful();
        } finally {
            readableDb.endTransaction();
        }

        return persons;
    }

    public List<Person2> findAllContactsUsingThisNumber(PhoneNumber2 phoneNumber) {

        List<Person2> contacts = new ArrayList<>();

        try {
            readableDb.beginTransaction();
            // Each id found is then resolved through getContact, which reads the contact row and
            // its numbers again.
            List<Long> contactIds = tableContactsPhonenumbers.loadContactIds(phoneNumber, writableDb);

            for (Long id : contactIds) {
                Person2 person = getContact(id);
                contacts.add(person);
            }

            readableDb.setTransactionSuccessful();
        } finally {
            readableDb.endTransaction();
        }

        return contacts;
    }

    public void updateContact(Person2 person, TableContacts.UpdateType updateType) {

        writableDb.beginTransaction();
        try {
            updateContactInternal(person, updateType);
            writableDb.setTransactionSuccessful();
            if (!notificationsDisabled) {
                contentResolver.notifyChange(ContactsContentProvider.CONTENT_CONTACTS_URI, null);
                contentResolver.notifyChange(ContactsContentProvider.CONTENT_PHONE_NUMBERS_URI, null);
            }
        } finally {
            writableDb.endTransaction();
        }
    }

    public void updateContactsInBulk(List<Person2> persons, TableContacts.UpdateType updateType) {

        try {
            writableDb.beginTransaction();
            for (Person2 person : persons) {
                updateContactInternal(person, updateType);
            }
            writableDb.setTransactionSuccessful();
            if (!notificationsDisabled) {
                contentResolver.notifyChange(ContactsContentProvider.CONTENT_CONTACTS_URI, null);
                contentResolver.notifyChange(ContactsContentProvider.CONTENT_PHONE_NUMBERS_URI, null);
            }
        } finally {
            writableDb.endTransaction();
        }
    }

    private void updateContactInternal(Person2 person, TableContacts.UpdateType updateType) {
        // The contact row is written first. The number diff below reads the stored numbers through
        // the link table, which this update does not change.
        tableContacts.updatePerson(person, writableDb, updateType);

        List<PhoneNumber2> dbPhoneNumbers = loadPhoneNumbersOfContact(person);
        ImmutableList<PhoneNumber2> newListOfPhoneNumbers = person.getPhoneNumbers();
        // All three lists compare by unformatted number. For example, stored [A, B] and new [B, C]
        // give added [C], removed [A] and shared [B].
        List<PhoneNumber2> addedPhoneNumbers = findAddedNumbers(dbPhoneNumbers, newListOfPhoneNumbers);
        List<PhoneNumber2> removedPhoneNumbers = findRemovedNumbers(dbPhoneNumbers, newListOfPhoneNumbers);
        // The shared list holds the caller's objects, not the stored ones, so updatePhoneNumbers
        // writes the caller's field values.
        List<PhoneNumber2> sharedPhoneNumbers = findSharedNumbers(dbPhoneNumbers, newListOfPhoneNumbers);
        linkPhoneNumbers(addedPhoneNumbers, person);
        unlinkPhoneNumbers(removedPhoneNumbers, person);
        updatePhoneNumbers(sharedPhoneNumbers, person);
    }

    private void unlinkPhoneNumbers(List<PhoneNumber2> phoneNumbers, Person2 person) {
        for (PhoneNumber2 phoneNumber : phoneNumbers) {
            tableContactsPhonenumbers.deleteLink(phoneNumber, person, writableDb);
            List<Long> linkedContacts = tableContactsPhonenumbers.loadContactIds(phoneNumber, writableDb);
            // A number row is deleted only when this unlink leaves it with no linked contact.
            if (linkedContacts.size() == 0) {
                tablePhonenumbers.delete(phoneNumber, writableDb);
            }
        }
    }

    private void linkPhoneNumbers(List<PhoneNumber2> phoneNumbers, Person2 person) {
        for (PhoneNumber2 phoneNumber : phoneNumbers) {
            // A number that already exists under the same unformatted number is reused rather than
            // inserted again. This is how one row comes to be shared by several contacts.
            PhoneNumber2 existingPhoneNumber = tablePhonenumbers.loadByUnformattedNumber(phoneNumber.getUnformattedNumber(), writableDb);
            if (existingPhoneNumber != null) {
                phoneNumber.populateDbId(existingPhoneNumber.getDbId());
            } else {
                long phoneNumberId = tablePhonenumbers.insert(phoneNumber, writableDb);
                phoneNumber.populateDbId(phoneNumberId);
            }
            tableContactsPhonenumbers.insertLink(phoneNumber, person, writableDb);
        }
    }

    private void updatePhoneNumbers(List<PhoneNumber2> phoneNumbers, Person2 person) {
        for (PhoneNumber2 phoneNumber : phoneNumbers) {
            tablePhonenumbers.update(phoneNumber, writableDb);
        }
    }

    private List<PhoneNumber2> findSharedNumbers(List<PhoneNumber2> dbPhoneNumbers, List<PhoneNumber2> newListOfPhoneNumbers) {
        List<PhoneNumber2> sharedPhoneNumbers = new ArrayList<>();
        // Every pair of entries is compared, so a number listed twice in the new list is added
        // twice.
        for (PhoneNumber2 newNumber : newListOfPhoneNumbers) {
            boolean isSharedNumber = false;
            for (PhoneNumber2 dbNumber : dbPhoneNumbers) {
                if (unformattedNumbersAreEqual(newNumber, dbNumber)) {
                    isSharedNumber = true;
                }
            }
            if (isSharedNumber) {
                sharedPhoneNumbers.add(newNumber);
            }
        }
        return sharedPhoneNumbers;
    }

    private List<PhoneNumber2> findRemovedNumbers(List<PhoneNumber2> dbPhoneNumbers, List<PhoneNumber2> newListOfPhoneNumbers) {
        List<PhoneNumber2> removedPhoneNumbers = new ArrayList<>();
        for (PhoneNumber2 dbNumber : dbPhoneNumbers) {
            // A stored number counts as removed only if no entry in the new list matches it.
            boolean isRemovedNumber = true;
            for (PhoneNumber2 newNumber : newListOfPhoneNumbers) {
                if (unformattedNumbersAreEqual(newNumber, dbNumber)) {
                    isRemovedNumber = false;
                }
            }
            if (isRemovedNumber) {
                removedPhoneNumbers.add(dbNumber);
            }
        }

        return removedPhoneNumbers;
    }

    private List<PhoneNumber2> findAddedNumbers(List<PhoneNumber2> dbPhoneNumbers, List<PhoneNumber2> newListOfPhoneNumbers) {
        List<PhoneNumber2> addedPhoneNumbers = new ArrayList<>();
        for (PhoneNumber2 newNumber : newListOfPhoneNumbers) {
            boolean isAddedNumber = true;
            for (PhoneNumber2 dbNumber : dbPhoneNumbers) {
                if (unformattedNumbersAreEqual(newNumber, dbNumber)) {
                    isAddedNumber = false;
                }
            }
            if (isAddedNumber) {
                addedPhoneNumbers.add(newNumber);
            }
        }
        return addedPhoneNumbers;
    }

    public boolean unformattedNumbersAreEqual(PhoneNumber2 phoneNumber1, PhoneNumber2 phoneNumber2) {
        // The comparison is null-safe. Two null unformatted numbers count as equal, and a null
        // against a non-null value counts as unequal.
        if (phoneNumber1.getUnformattedNumber() == null) {
            return phoneNumber2.getUnformattedNumber() == null;
        }
        if (phoneNumber2.getUnformattedNumber() == null) {
            return false;
        }
        return phoneNumber1.getUnformattedNumber().equals(phoneNumber2.getUnformattedNumber());
    }

    public long getNumberOfFriends() {
        // All the counting methods pass their state filter on to countNotBlocked. The overload
        // without arguments passes null instead of an array.
        return tableContacts.countNotBlocked(writableDb, new PhoneNumber2.State[] {PhoneNumber2.State.FRIEND});
    }

    public long getNumberOfContacts() {
        return tableContacts.countNotBlocked(writableDb, null);
    }

    public long getNumberOfContacts(PhoneNumber2.State state) {
        return tableContacts.countNotBlocked(writableDb, new PhoneNumber2.State[] {state});
    }

    public long getNumberOfContacts(PhoneNumber2.State[] states) {
        return tableContacts.countNotBlocked(writableDb, states);
    }

    public List<Person2> findAllContacts(PhoneNumber2.State state, long limit) {
        List<Person2> contacts = tableContacts.loadPersonsByState(state, readableDb, limit);

        for (Person2 contact : contacts) {
            List<PhoneNumber2> phoneNumbersOfContact = loadPhoneNumbersOfContact(contact);
            contact.setPhoneNumbers(new ImmutableList<>(phoneNumbersOfContact));
        }

        return contacts;
    }

    public List<Person2> findAllContacts(PhoneNumber2.State state) {
        List<Person2> contacts = tableContacts.loadPersonsByState(state, readableDb, -1);

        for (Person2 contact : contacts) {
            List<PhoneNumber2> phoneNumbersOfContact = loadPhoneNumbersOfContact(contact);
            contact.setPhoneNumbers(new ImmutableList<>(phoneNumbersOfContact));
        }
        return contacts;
    }

    public List<TableContacts.DatabaseContactSummary> findAllContactSummariesInDb() {
        return tableContacts.listSummaries(readableDb);
    }

    public PhoneNumber2 getPhoneNumber(long phoneNumberDbId) {
        return tablePhonenumbers.loadById(phoneNumberDbId, readableDb);
    }

    public PhoneNumber2 getPhoneNumberByPingTuneUserName(String pingTuneUserName) {
        return tablePhonenumbers.loadByPingTuneUserName(pingTuneUserName, readableDb);
    }

    public PhoneNumber2 getPhoneNumberByPingTuneUserId(String pingTuneUserId) {
        return tablePhonenumbers.loadByPingTuneUserId(pingTuneUserId, readableDb);
    }

    public boolean updatePhoneNumber(PhoneNumber2 newPhoneNumberValues) {

        // The number row is written outside any transaction. Afterwards, each linked contact gets
        // a full update in its own transaction with its own notifications, and the result of the
        // row update is returned.
        boolean returnValue = tablePhonenumbers.update(newPhoneNumberValues, writableDb);

        List<Person2> contacts = loadContactsForNumber(newPhoneNumberValues);

        for (Person2 person : contacts) {
            updateContact(person, TableContacts.UpdateType.FULL);
        }

        return returnValue;
    }

    private List<Person2> loadContactsForNumber(PhoneNumber2 phoneNumber) {
        List<Long> contactIds = tableContactsPhonenumbers.loadContactIds(phoneNumber, readableDb);
        List<Person2> contacts = new ArrayList<>();
        // If an id from the link table has no contact row, getContact returns null and that id is
        // skipped.
        for (long contactId : contactIds) {
            Person2 contact = getContact(contactId);
            if (contact != null) {
                contacts.add(contact);
            }
        }
        return contacts;
    }

    public void deletePhoneNumber(PhoneNumber2 phoneNumber) {
        List<Person2> persons = loadContactsForNumber(phoneNumber);
        for (Person2 person : persons) {
            // Each contact is handled separately, so a contact whose only number this was gets
            // deleted instead of updated.
            removePhoneNumberFromThisContactOnly(phoneNumber, person);
        }
    }

    /**
     * Keeps every number whose unformatted number differs from the given one's, as
     * updateContact compares them. For example, [A, B, C] minus A leaves [B, C]. If nothing is
     * left, the whole contact is deleted.
     */
    public void removePhoneNumberFromThisContactOnly(PhoneNumber2 phoneNumber, Person2 person) {

        List<PhoneNumber2> updatedPhoneNumbersList = new ArrayList<>();
        for (PhoneNumber2 oldPhoneNumber : person.getPhoneNumbers()) {
            if (!unformattedNumbersAreEqual(oldPhoneNumber, phoneNumber)) {
                updatedPhoneNumbersList.add(oldPhoneNumber);
            }
        }
        if (updatedPhoneNumbersList.size() == 0) {
            deleteContact(person);
        } else {
            person.setPhoneNumbers(new ImmutableList<>(updatedPhoneNumbersList));
            updateContact(person, TableContacts.UpdateType.FULL);
        }
    }

    private List<PhoneNumber2> loadPhoneNumbersOfContact(Person2 person) {
        // Number ids come from the link table and each row is then loaded by id. An id whose row
        // is missing is left out of the result.
        List<Long> phoneNumberIds = tableContactsPhonenumbers.loadNumberIds(person, readableDb);
        List<PhoneNumber2> phoneNumbers = new ArrayList<>();
        for (Long phoneNumberId : phoneNumberIds) {
            PhoneNumber2 phoneNumber = tablePhonenumbers.loadById(phoneNumberId, writableDb);
            if (phoneNumber != null) {
                phoneNumbers.add(phoneNumber);
            }
        }
        return phoneNumbers;
    }

    public void addNewRandomContact() {

        String[] chars = {"A", "b", "b", "d", "e", "F", "F", "f", "J", "ed", "br", "aw", "qw", "yh", "as", "z", "p"};

        Person2 person = new Person2();

        List<PhoneNumber2> phoneNumbers = new ArrayList<>();

        // The counter is advanced before the generated values below are built.
        switch (contactCounter++ % 5) {
            // Example: with the counter at 0, this case runs and the counter becomes 1. The
            // numbers built are "04444010111" and "04444010222", and the second one is marked as a
            // friend.
            case 0:
                phoneNumbers.add(new PhoneNumber2("044440" + contactCounter % 5 + "0111"));
                phoneNumbers.add(new PhoneNumber2("044440" + contactCounter % 5 + "0222"));
                phoneNumbers.get(1).setState(PhoneNumber2.State.FRIEND);
                phoneNumbers.get(1).setPingTuneUserName("PingTuneUserName " + contactCounter);
                phoneNumbers.get(1).setPingTuneUserId("PingTuneUserId");
                phoneNumbers.get(1).setPingTuneContactId("PingTuneContactId");
                phoneNumbers.get(1).setPingTuneUserThumbnailUrl("PingTuneUserThumbnailUrl");
                phoneNumbers.get(1).setBlocked(false);
                phoneNumbers.get(1).setVip(contactCounter % 2 == 0);
                break;
            case 1:
                phoneNumbers.add(new PhoneNumber2("044440" + contactCounter % 5 + "0333"));
                break;
            case 2:
                phoneNumbers.add(new PhoneNumber2("044440" + contactCounter % 5 + "0444"));
                break;
            case 3:
                phoneNumbers.add(new PhoneNumber2("044440" + contactCounter % 5 + "0555"));
                break;
            case 4:
                phoneNumbers.add(new PhoneNumber2("044440" + contactCounter % 5 + "0333"));
                break;
        }

        // The counter has already been advanced here, so the first number's state, names and VIP
        // flag all come from the new value.
        phoneNumbers.get(0).setState(PhoneNumber2.State.values()[contactCounter % 6]);
        phoneNumbers.get(0).setPingTuneUserName("PingTuneUserName-" + contactCounter);
        phoneNumbers.get(0).setPingTuneUserId("PingTuneUserId-" + contactCounter);
        phoneNumbers.get(0).setPingTuneContactId("PingTuneContactId");
        phoneNumbers.get(0).setPingTuneUserThumbnailUrl("PingTuneUserThumbnailUrl");
        phoneNumbers.get(0).setBlocked(false);
        phoneNumbers.get(0).setVip(contactCounter % 2 == 0);

        person.setPhoneNumbers(new ImmutableList<>(phoneNumbers));
        person.setPhoneContactName(chars[contactCounter % 16] + "sdf-Phone-Name-" + contactCounter);
        person.setPhoneContactPhotoUri("PhoneContactPhotoURI");
        person.setAliasName("aliasName-" + contactCounter);
        person.setDisplayNameSource(Person2.DisplayNameSource.CONTACT_NAME);

        // addContact stores the generated contact like any other and sends the usual
        // notifications.
        addContact(person);
    }

    public void refreshPhoneNumberFromDb(PhoneNumber2 phoneNumber) {
        PhoneNumber2 phoneNumberFromDb = getPhoneNumber(phoneNumber.getDbId());
        // The number is reloaded by its database id, and the stored values are copied into the
        // caller's object instead of returning a new one.
        phoneNumber.bulkRefresh(phoneNumberFromDb);
    }

    public void refreshContactFromDb(Person2 contact) {
        // The contact is reloaded by its database id and copied into the caller's object. If no
        // row exists, getContact hands null to bulkRefresh.
        Person2 personFromDb = getContact(contact.getDbId());
        contact.bulkRefresh(personFromDb);
    }

    public void deleteAllData() {
        // Each table is dropped and then recreated empty, with no transaction and no change
        // notification. notifyContentResolver can send the notification afterwards.
        tableContacts.dropTable(writableDb);
        tablePhonenumbers.dropTable(writableDb);
        tableContactsPhonenumbers.dropTable(writableDb);

        tableContacts.createTable(writableDb);
        tablePhonenumbers.createTable(writableDb);
        tableContactsPhonenumbers.createTable(writableDb);
    }

    public void disableUINotificationsForPerformance() {
        this.notificationsDisabled = true;
    }

    public void reEnableUINotificationsForPerformance() {
        this.notificationsDisabled = false;
        // One notification pair covers every write that was made silently while notifications were
        // off.
        contentResolver.notifyChange(ContactsContentProvider.CONTENT_CONTACTS_URI, null);
        contentResolver.notifyChange(ContactsContentProvider.CONTENT_PHONE_NUMBERS_URI, null);
    }

    public void notifyContentResolver() {
        // Sends the same two URI notifications that the write methods send, whatever the state of
        // the notifications flag.
        contentResolver.notifyChange(ContactsContentProvider.CONTENT_CONTACTS_URI, null);
        contentResolver.notifyChange(ContactsContentProvider.CONTENT_PHONE_NUMBERS_URI, null);
    }
}
