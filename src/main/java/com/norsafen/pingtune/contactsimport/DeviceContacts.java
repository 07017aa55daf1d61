package com.norsafen.pingtune.contactsimport;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.norsafen.pingtune.framework.ImmutableList;
import com.norsafen.pingtune.model.PhoneNumber2;
import com.norsafen.pingtune.utils.Affirm;
import com.norsafen.pingtune.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads contacts from the device provider for import. Contacts without a phone number or with an
 * empty display name are skipped, because import matches contacts by display name.
 */
public class DeviceContacts {
    
    public static final String TAG = "DeviceContacts";

    private ContentResolver contentResolver;

    public static final String[] FRIENDS_INVITE_EMAIL_FILTER = { "gmail.com", "googlemail.com" };

    public DeviceContacts(ContentResolver contentResolver) {
        Affirm.notNull(contentResolver);
        this.contentResolver = contentResolver;
    }

    /**
     * Reads all contacts from the device that have a phone number and a display name.
     * 
     * @param offset
     *            the offset
     * @param limit
     *            the limit (only read at most limit contacts)
     * 
     * @return a list of contact details, one per contact that has phone numbers
     * 
     */
    public List<DeviceContactDetail> getContactsFromDevice(long offset, long limit) {
        // The paging clause is appended to the sort order because query takes no separate limit
        // argument. Example: offset 40, limit 20 gives "last_time_contacted DESC LIMIT 20 OFFSET
        // 40". A limit of 0 or less reads to the end, as "LIMIT -1" when there is an offset,
        // because SQLite takes OFFSET only after a LIMIT.
        final String ORDER_BY_DESC_LAST_CONTACTED = Phone.LAST_TIME_CONTACTED + " DESC";

        String orderBy = ORDER_BY_DESC_LAST_CONTACTED;
        if (limit > 0) {
            orderBy += " LIMIT " + limit;
        } else if (offset > 0) {
            orderBy += " LIMIT -1";
        }
        if (offset > 0) {
            orderBy += " OFFSET " + offset;
        }

        List<DeviceContactDetail> matches = new ArrayList<DeviceContactDetail>();
        Cursor cursor = null;
        try {
            // Only select contacts with phone numbers
            cursor = contentResolver.query(Contacts.CONTENT_URI, DeviceContactDetail.projection,
                    Contacts.HAS_PHONE_NUMBER + " = 1" + " AND " + Contacts.DISPLAY_NAME + " <> \"\"", null, orderBy);

            if (cursor != null) {
                // Contacts._ID is the contact id that readDetail uses to look up phone numbers,
                // one extra query per row. A null cursor yields an empty list.
                matches = readDetails(cursor, Contacts._ID);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return matches;
    }
    
    /**
     * Each domain becomes four escaped LIKE tests joined by OR: exact, contained, after a space,
     * before a space. For "gmail.com": 'gmail.com', '%gmail.com%', '% gmail.com', 'gmail.com %'.
     * Domain groups are joined with AND. An empty array throws, because the trim below gets a
     * negative end index.
     */
    private String buildEmailFilter(String fieldName, String[] emailDomains) {
        String emailFilter = "";
        for (String emailDomain : emailDomains) {
            emailFilter += fieldName + " LIKE " + DatabaseUtils.sqlEscapeString(emailDomain) + " OR "
                    + fieldName + " LIKE " + DatabaseUtils.sqlEscapeString("%" + emailDomain + "%") + " OR " 
                    + fieldName + " LIKE " + DatabaseUtils.sqlEscapeString("% " + emailDomain) + " OR " 
                    + fieldName + " LIKE " + DatabaseUtils.sqlEscapeString(emailDomain + " %");
            emailFilter += " AND ";
        }
        // Removes the trailing " AND " left by the last domain.
        return emailFilter.substring(0, emailFilter.length() - " AND ".length());
    }


    /**
     * Queries Data rows of the email type, which gives one row per email. A contact with two
     * matching emails can appear twice in the result.
     */
    public List<DeviceContactDetail> getContactsFromDeviceFilteredByEmail(String[] emailDomains) {
        String emailFilter = ContactsContract.Data.HAS_PHONE_NUMBER + " = ?" + " AND " + Contacts.DISPLAY_NAME
                + " <> ?" + " AND " + ContactsContract.Data.MIMETYPE + " = ?" + " AND "
                + ContactsContract.CommonDataKinds.Email.DATA + " IS NOT NULL AND "
                + "(" + buildEmailFilter(ContactsContract.CommonDataKinds.Email.DATA, emailDomains) + ")";

        // These values bind to the three "?" placeholders in order: has phone = 1, display name
        // not empty, mimetype is email.
        String[] emailSelectionArgs = new String[] { "1", "", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE };

        
        final String ORDER_BY_DESC_LAST_CONTACTED = Phone.LAST_TIME_CONTACTED + " DESC";

        List<DeviceContactDetail> matches = new ArrayList<DeviceContactDetail>();
        Cursor cursor = null;
        try {
            String[] dataProjection = {
                    ContactsContract.Data.DISPLAY_NAME,
                    ContactsContract.Data.HAS_PHONE_NUMBER,
                    ContactsContract.Data.LAST_TIME_CONTACTED,
                    ContactsContract.Data.PHOTO_THUMBNAIL_URI,
                    ContactsContract.Data.CONTACT_ID,
                    ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Email.DATA
            };
            
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, dataProjection, emailFilter, emailSelectionArgs, ORDER_BY_DESC_LAST_CONTACTED);
            
            if (cursor != null) {
                matches = readDetails(cursor, ContactsContract.Data.CONTACT_ID);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return matches;
    }    


    /**
     * Returns the number of contacts from the device that are eligible to be
     * imported (these are contacts that meet the criteria in
     * getContactsFromDevice, which should consist of a display name and
     * telephone numbers). This does not actually read any data from the
     * contacts (as opposed to getContactsFromDevice, which reads the name and
     * phone number data) so it should perform well.
     * 
     * @return the number of contacts on the device that match the criteria
     */
    public long getNumberOfContactsFromDevice() {
        long contactsOnDevice = 0;
        Cursor cursor = null;
        try {
            // Only select contacts with phone numbers
            cursor = contentResolver.query(
                    Contacts.CONTENT_URI,
                    // Use _ID for the projection since the query should be performant
                    new String[] { Contacts._ID },
                    Contacts.HAS_PHONE_NUMBER + " = 1" + " AND " + Contacts.DISPLAY_NAME + " <> \"\"", null,
                    null
                    );

            if (cursor != null) {
                // Same selection as getContactsFromDevice(long, long), so this count matches what
                // paging through that method reads.
                contactsOnDevice = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactsOnDevice;
    }

    /**
     * Reads information about a contact or contacts with the given contact name from the device. 
     * Requires the device's contact name, not a phone connection name.
     *
     */
    public List<DeviceContactDetail> getContactsFromDevice(String contactName) {

        List<DeviceContactDetail> foundContacts = new ArrayList<DeviceContactDetail>();
        // A null name returns an empty list without a query. The name is bound as an argument, so
        // any characters are matched literally.
        if (contactName != null) {
            Cursor cursor = null;
            String selectionFilter = Contacts.HAS_PHONE_NUMBER + " = 1" + " AND " + Contacts.DISPLAY_NAME + " = ?";
            try {
                cursor = contentResolver.query(Contacts.CONTENT_URI, DeviceContactDetail.projection, selectionFilter,
                        new String[] { contactName }, null);

                if (cursor != null) {
                    foundContacts = readDetails(cursor, Contacts._ID);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return foundContacts;

    }

    /**
     * Reads the names of all contacts from the device
     */
    public List<String> getContactNamesFromDevice() {
        final String ORDER_BY_DESC_LAST_CONTACTED = Phone.LAST_TIME_CONTACTED + " DESC";

        // Returns null rather than an empty list when the provider gives no cursor. Otherwise the
        // list can still be empty.
        Cursor cursor = contentResolver.query(Contacts.CONTENT_URI, new String[] { Contacts.DISPLAY_NAME },
                Contacts.HAS_PHONE_NUMBER + " = 1" + " AND " + Contacts.DISPLAY_NAME + " <> \"\"", null,
                ORDER_BY_DESC_LAST_CONTACTED);

        if (cursor != null) {
            try {
                return getDisplayNames(cursor);
            } finally {
                cursor.close();
            }
        } else {
            return null;
        }
    }

    private List<String> getDisplayNames(Cursor cursor) {
        List<String> displayNames = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex(Contacts.DISPLAY_NAME);
                displayNames.add(cursor.getString(columnIndex));
                cursor.moveToNext();
            }
        }
        return displayNames;
    }

    /**
     * Reads the data specified by DeviceContactDetail.projection AND
     * DeviceContactDetail.phoneNumberProjection from a Cursor and returns the
     * resulting contact details.
     * 
     * @param cursor
     *            - should contain contact data that matches
     *            DeviceContactDetail.projection
     * @param uniqueIdHandle
     *            used to get phone numbers from
     *            ContactsContract.CommonDataKinds.Phone
     */
    private List<DeviceContactDetail> readDetails(Cursor cursor, String uniqueIdHandle) {
        List<DeviceContactDetail> contacts = new ArrayList<DeviceContactDetail>();

        // moveToFirst is false on an empty cursor, which yields an empty list.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                DeviceContactDetail details = readDetail(cursor, uniqueIdHandle);
                // Contacts with no phone numbers are dropped. The list can be shorter than the
                // cursor, so a page of 20 rows may give fewer than 20 details.
                if (details != null) {
                    contacts.add(details);
                }

                cursor.moveToNext();
            }
        }
        return contacts;
    }

    /**
     * Creates a DeviceContactDetail populated with data from a single
     * contact's row from the cursor, or returns null if the contact has no
     * phone numbers.
     * 
     * @param cursor
     *            cursor set to a row containing contact data
     * @param uniqueIdHandle
     *            used to get phone numbers from
     *            ContactsContract.CommonDataKinds.Phone
     */
    private DeviceContactDetail readDetail(Cursor cursor, String uniqueIdHandle) {
        // uniqueIdHandle must be a column in the cursor's projection. getColumnIndex returns -1
        // for a missing column.
        long uniqueId = cursor.getLong(cursor.getColumnIndex(uniqueIdHandle));

        ImmutableList<PhoneNumber2> phoneNumbers = queryPhoneNumbers(uniqueId);

        DeviceContactDetail details = null;
        if (!phoneNumbers.isEmpty()) {
            // The cursor must also project display name, photo thumbnail URI and last-contacted
            // time under these column names. Both projection and the Data projection do.
            details = new DeviceContactDetail(
                    cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME)),
                    cursor.getString(cursor.getColumnIndex(Contacts.PHOTO_THUMBNAIL_URI)),
                    cursor.getLong(cursor.getColumnIndex(Contacts.LAST_TIME_CONTACTED)), phoneNumbers);
        } else {
            L.i(TAG, "No phone numbers were found for this contact (id=" + uniqueId + ")");
        }

        return details;
    }

    private ImmutableList<PhoneNumber2> queryPhoneNumbers(long contactId) {
        // The id is concatenated, not bound. It is a long, so only digits and a sign can appear.
        final String filter = Phone.CONTACT_ID + " = " + contactId;

        // A null cursor gives an empty list, and readDetail then drops the contact.
        Cursor cursor = contentResolver.query(Phone.CONTENT_URI, DeviceContactDetail.phoneNumberProjection, filter,
                null, null);
        List<PhoneNumber2> phoneNumbers = new ArrayList<PhoneNumber2>();
        if (cursor != null) {
            try {
                phoneNumbers = readPhoneNumbers(cursor);
            } finally {
                cursor.close();
            }
        }
        
        return new ImmutableList<PhoneNumber2>(phoneNumbers);
    }

    /**
     * Reads the phone number data projected in
     * DeviceContactDetail.phoneNumberProjection from a Cursor into a List of
     * PhoneNumber2 objects
     */
    private List<PhoneNumber2> readPhoneNumbers(Cursor cursor) {
        List<PhoneNumber2> phoneNumbers = new ArrayList<PhoneNumber2>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                PhoneNumber2 phoneNumber = readPhoneNumber(cursor);
                phoneNumbers.add(phoneNumber);
                cursor.moveToNext();
            }
        }
        return phoneNumbers;
    }

    /**
     * Creates a PhoneNumber2 object containing information from the
     * cursor at its current position.
     */
    private PhoneNumber2 readPhoneNumber(Cursor cursor) {
        return new PhoneNumber2(cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
    }

    public static class DeviceContactDetail {

        /*
         * Columns from ContactsContract.Contacts
         */
        public static final String[] projection = {
            Contacts._ID,
            Contacts.LAST_TIME_CONTACTED,
            Contacts.DISPLAY_NAME,
            Contacts.PHOTO_THUMBNAIL_URI,
        };

        /*
         * Columns from ContactsContract.CommonDataKinds.Phone.
         */
        public static final String[] phoneNumberProjection = {
            Phone._ID,
            Phone.NUMBER,
        };

        public final String phoneDisplayName;
        public final String phoneContactPhotoThumbnailUri;
        public final long lastTimeContacted;
        public final ImmutableList<PhoneNumber2> phoneNumbers;

        public DeviceContactDetail(String phoneDisplayName, String phoneContactPhotoThumbnailUri, long lastTimeContacted, ImmutableList<PhoneNumber2> phoneNumbers) {
            this.phoneDisplayName = phoneDisplayName;
            this.phoneContactPhotoThumbnailUri = phoneContactPhotoThumbnailUri;
            this.lastTimeContacted = lastTimeContacted;
            this.phoneNumbers = phoneNumbers;
        }

    }

}
