/*
 * Models one person as a set of phone numbers, one of which is chosen as the preferred number
 * whose service details (names, ids, thumbnail, blocked, VIP, state) the person reports through
 * delegating getters. A person is built from a database cursor, from a device contact detail, or
 * empty, and the constructors that take data end by working out the preferred index. The index is
 * derived from preferredPhoneDbId when that is set, otherwise guessed from each number's probable
 * type, and it is recomputed whenever the numbers or the preferred id change. The setters and
 * bulkRefresh notify observableHook, and changes reported by observed numbers are forwarded there
 * too.
 */
package com.norsafen.pingtune.model;

import android.database.Cursor;
import android.support.annotation.Nullable;

import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType;
import com.norsafen.pingtune.contactsimport.DeviceContacts.DeviceContactDetail;
import com.norsafen.pingtune.framework.ImmutableList;
import com.norsafen.pingtune.framework.Observable;
import com.norsafen.pingtune.framework.Observer;
import com.norsafen.pingtune.utils.Affirm;

import java.util.Iterator;

/**
 * A person as offered by the PingTune service. Will be backed by many {@link PhoneNumber2}s.
 * The user would consume the details that are enclosed in a specific {@link PhoneNumber2} -
 * the so-called preferred number.
 */
public class Person2 {
    /**
     * Selects which name getDisplayName tries first; the other sources act as fallbacks when the
     * chosen one yields null.
     */
    public enum  DisplayNameSource {
        CONTACT_NAME,
        PINGTUNE_NAME,
        ALIAS;
    }

    public final Observable observableHook = new Observable();

    private long dbId = -1; //invalid default value; no dbId was assigned yet
    private DisplayNameSource displayNameSource = DisplayNameSource.CONTACT_NAME; //default value
    private String phoneContactName;
    private String phoneContactPhotoUri;
    private String aliasName;
    /**
     * Starts as an empty list rather than null, so the size checks in the delegating getters work
     * before numbers are set; the device contact constructor keeps this empty list when the
     * contact has no numbers.
     */
    private ImmutableList<PhoneNumber2> phoneNumbers = new ImmutableList<>();
    private long phoneLastContactTimeStamp;

    //index as it is easy to cache it and this is convenient; keep in sync with the field below
    private int preferredPhoneIndex = 0;
    private long preferredPhoneDbId = -1; //invalid default value, not set for a new object

    /**
     * Forwards a change of any attached number as a change of this person. Numbers are attached
     * in setPhoneNumbers and bulkRefresh.
     */
    private Observer phoneNumbersObserver = new Observer() {
        @Override
        public void somethingChanged() {
            observableHook.notifyObservers();
        }
    };

    /**
     * A person created this way uses PINGTUNE_NAME as its name source instead of the field default
     * CONTACT_NAME, and has no numbers, so index 0 points past the empty list and the delegating
     * getters return their fallbacks.
     */
    public Person2 () {
        displayNameSource = DisplayNameSource.PINGTUNE_NAME;
    }

    /**
     * Reads one row whose column names must match those used here; displayNameSource must hold an
     * enum constant name, as valueOf throws for any other string. The numbers are loaded
     * separately and passed in, then the preferred index is resolved from the stored preferred id.
     */
    public Person2(Cursor cursor, ImmutableList<PhoneNumber2> phoneNumbers) {
        Affirm.notNull(phoneNumbers);
        this.dbId = cursor.getLong(cursor.getColumnIndex("_id"));
        this.displayNameSource = DisplayNameSource.valueOf(cursor.getString(
                cursor.getColumnIndex("displayNameSource")));
        this.phoneContactName = cursor.getString(
                cursor.getColumnIndex("phoneContactName"));
        this.phoneLastContactTimeStamp = cursor.getLong(
                cursor.getColumnIndex("phoneLastContactTime"));
        this.phoneContactPhotoUri=  cursor.getString(
                cursor.getColumnIndex("phoneContactPhotoUri"));
        this.aliasName = cursor.getString(
                cursor.getColumnIndex("aliasName"));
        this.preferredPhoneDbId = cursor.getInt(
                cursor.getColumnIndex("preferredPhoneId"));
        this.phoneNumbers = phoneNumbers;
        refreshPreferredNumberIndex();
    }

    public Person2(DeviceContactDetail deviceContactDetail) {
        Affirm.notNull(deviceContactDetail);
        // Only a non-empty list replaces the default. The preferred id stays -1 on this path, so
        // refreshPreferredNumberIndex guesses by number type.
        if (deviceContactDetail.phoneNumbers.size() > 0) {
            this.phoneNumbers = deviceContactDetail.phoneNumbers;
        }
        this.phoneContactPhotoUri = deviceContactDetail.phoneContactPhotoThumbnailUri;
        this.phoneContactName = deviceContactDetail.phoneDisplayName;
        this.phoneLastContactTimeStamp = deviceContactDetail.lastTimeContacted;
        refreshPreferredNumberIndex();
    }

    /**
     * Copies every field except dbId from other into this instance, so existing observers of this
     * object see the update. Observers are detached from the old numbers before the list is
     * replaced, so edits to the discarded numbers no longer fire this person's hook. One
     * notification is sent at the end, after the index is refreshed.
     */
    public void bulkRefresh(Person2 other) {
        displayNameSource = other.getDisplayNameSource();
        phoneContactName = other.getPhoneContactName();
        phoneContactPhotoUri = other.getPhoneContactPhotoUri();
        aliasName = other.getAliasName();
        preferredPhoneDbId = other.getPreferredPhoneId();
        removeObservers(phoneNumbers);
        addObservers(other.getPhoneNumbers());
        phoneNumbers = other.getPhoneNumbers();
        phoneLastContactTimeStamp = other.getPhoneLastContactTimeStamp();
        refreshPreferredNumberIndex(); //refresh this as phoneNumbers could change!
        observableHook.notifyObservers();
    }

    public void populateDbId(long dbId) {
        this.dbId = dbId;
    }

    public long getDbId() {
        return dbId;
    }

    /**
     * Picks the name by source, then falls back: e.g. source ALIAS with a null alias gives the
     * preferred number's PingTune name, and if that is null too, the contact name, which may also
     * be null. For source PINGTUNE_NAME the first fallback repeats the same lookup and simply
     * yields null again.
     */
    public String getDisplayName() {
        String displayName = null;
        switch (getDisplayNameSource()) {
            case ALIAS:
                displayName = getAliasName();
                break;
            case CONTACT_NAME:
                displayName = getPhoneContactName();
                break;
            case PINGTUNE_NAME:
                displayName = getPingTunePreferredName();
                break;
        }
        if (displayName == null) {
            //fix inconsistency
            displayName = getPingTunePreferredName();
        }
        if (displayName == null) {
            //last fallback
            displayName = getPhoneContactName();
        }
        return displayName;
    }

    public DisplayNameSource getDisplayNameSource() {
        return displayNameSource;
    }

    public void setDisplayNameSource(DisplayNameSource displayNameSource) {
        this.displayNameSource = displayNameSource;
        observableHook.notifyObservers();
    }

    public long getPhoneLastContactTimeStamp() {
        return phoneLastContactTimeStamp;
    }

    public String getPhoneContactName() {
        return phoneContactName;
    }

    public void setPhoneContactName(String phoneContactName) {
        this.phoneContactName = phoneContactName;
        observableHook.notifyObservers();
    }

    public String getPhoneContactPhotoUri() {
        return phoneContactPhotoUri;
    }

    public void setPhoneContactPhotoUri(String phoneContactPhotoUri) {
        this.phoneContactPhotoUri = phoneContactPhotoUri;
        observableHook.notifyObservers();
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
        observableHook.notifyObservers();
    }

    private void removeObservers(ImmutableList<PhoneNumber2> numbers) {
        for (PhoneNumber2 number : numbers) {
            number.observableHook.removeObserver(phoneNumbersObserver);
        }
    }

    private void addObservers(ImmutableList<PhoneNumber2> numbers) {
        for (PhoneNumber2 number : numbers) {
            number.observableHook.addObserver(phoneNumbersObserver);
        }
    }

    public ImmutableList<PhoneNumber2> getPhoneNumbers() {
        return phoneNumbers;
    }

    /**
     * Observers move from the old list to the new one before the swap, and the index is recomputed
     * because the stored preferred id may be absent from the new list (giving index 0) or the old
     * index may exceed the new size.
     */
    public void setPhoneNumbers(ImmutableList<PhoneNumber2> numbers) {
        Affirm.notNull(numbers);
        removeObservers(phoneNumbers);
        addObservers(numbers);
        phoneNumbers = numbers;
        //might be invalid now if the new collection shrank
        refreshPreferredNumberIndex();
        observableHook.notifyObservers();
    }

    @Nullable
    public PhoneNumber2 getPreferredPhone() {
        // The bounds check covers an empty list, where index 0 is out of range, so callers must
        // handle null.
        return preferredPhoneIndex < phoneNumbers.size() ?
                phoneNumbers.get(preferredPhoneIndex) : null;
    }

    public long getPreferredPhoneId() {
        return preferredPhoneDbId;
    }

    /**
     * Setting -1 switches back to guessing by number type; any other id not present among the
     * numbers resolves to index 0.
     */
    public void setPreferredPhoneId(long id) {
        preferredPhoneDbId = id;
        refreshPreferredNumberIndex();
        observableHook.notifyObservers();
    }

    //delegate similar to PhoneNumber here
    public String getPingTunePreferredName() {
        // Like the other delegates below, returns a fallback (null, false or IMPORTED_ONLY) when
        // there is no number at the preferred index.
        return preferredPhoneIndex < phoneNumbers.size() ?
                phoneNumbers.get(preferredPhoneIndex).getPingTunePreferredName() : null;
    }

    public String getPingTuneUserName() {
        return preferredPhoneIndex < phoneNumbers.size() ?
                phoneNumbers.get(preferredPhoneIndex).getPingTuneUserName() : null;
    }

    public String getPingTuneUserId() {
        return preferredPhoneIndex < phoneNumbers.size() ?
                phoneNumbers.get(preferredPhoneIndex).getPingTuneUserId() : null;
    }

    public String getPingTuneContactId() {
        return preferredPhoneIndex < phoneNumbers.size() ?
                phoneNumbers.get(preferredPhoneIndex).getPingTuneContactId() : null;
    }

    public String getPingTuneUserThumbnailUrl() {
        return preferredPhoneIndex < phoneNumbers.size() ?
                phoneNumbers.get(preferredPhoneIndex).getPingTuneUserThumbnailUrl() : null;
    }

    public boolean isBlocked() {
        return preferredPhoneIndex < phoneNumbers.size() ?
                phoneNumbers.get(preferredPhoneIndex).isBlocked() : false;
    }

    public boolean isVip() {
        return preferredPhoneIndex < phoneNumbers.size() ?
                phoneNumbers.get(preferredPhoneIndex).isVip() : false;
    }

    public PhoneNumber2.State getState() {
        return preferredPhoneIndex < phoneNumbers.size() ?
                phoneNumbers.get(preferredPhoneIndex).getState() : PhoneNumber2.State.IMPORTED_ONLY;
    }

    /**
     * An empty list yields false rather than true, so a person without numbers is not reported as
     * fully blocked; otherwise the loop stops at the first unblocked number.
     */
    public boolean allNumbersAreBlocked() {
        if (phoneNumbers.size() == 0) {
            return false;
        } else {
            boolean allAreBlocked = true;
            for (PhoneNumber2 number: phoneNumbers) {
                if (!number.isBlocked()) {
                    allAreBlocked = false;
                    break;
                }
            }
            return allAreBlocked;
        }
    }

    /**
     * Must run after any change to phoneNumbers or preferredPhoneDbId, since the cached index is
     * not updated anywhere else.
     */
    private void refreshPreferredNumberIndex() {
        if (preferredPhoneDbId == -1) {
            preferredPhoneIndex = guessPreferredNumber();
        } else {
            preferredPhoneIndex = getIndexOfPreferredNumber();
        }
    }

    /**
     * Linear search by database id; when no number matches, found keeps 0, so the first number is
     * used.
     */
    private int getIndexOfPreferredNumber() {
        int counter = 0;
        int found = 0;
        for (PhoneNumber2 number : phoneNumbers) {
            if (number.getDbId() == preferredPhoneDbId) {
                found = counter;
                break;
            }
            counter++;
        }
        return found;
    }

    private int guessPreferredNumber() {
        int index;
        //go through the probable phone types in order and serve the first matching number
        //default to 0 element if all fail
        PhoneNumberType[] preferredTypes = {
                PhoneNumberType.MOBILE,
                PhoneNumberType.PERSONAL_NUMBER,
                PhoneNumberType.FIXED_LINE_OR_MOBILE
        };
        // Example: types [FIXED_LINE, FIXED_LINE_OR_MOBILE, MOBILE] give index 2 because MOBILE is
        // tried first; with [FIXED_LINE, FIXED_LINE_OR_MOBILE] only the third pass matches and
        // gives 1.
        for (PhoneNumberType type : preferredTypes) {
            index = getIndexOfFirstNumberOfType(type);
            if (index != -1) return index;
        }
        return 0;
    }

    /**
     * Returns -1 when no number has that type, which tells guessPreferredNumber to try the next
     * type.
     */
    private int getIndexOfFirstNumberOfType(PhoneNumberType type) {
        int counter = 0;
        int found = -1;
        for (PhoneNumber2 number : phoneNumbers) {
            if (number.getProbableType() == type) {
                found = counter;
                break;
            }
            counter++;
        }
        return found;
    }

}
