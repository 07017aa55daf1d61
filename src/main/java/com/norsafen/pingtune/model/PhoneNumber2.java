/*
 * Holds one phone number with two kinds of data: details derived locally (raw text, E.164 form,
 * hash, probable type, database id) and details from the PingTune service (user name, display
 * name, ids, thumbnail, VIP, blocked, friendship state). Instances come from a database cursor,
 * from raw text parsed with libphonenumber, or from the no-argument constructor. Most setters and
 * bulkRefresh notify observableHook, which Person2 observes in order to forward the change as a
 * change of the person.
 */
package com.norsafen.pingtune.model;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.framework.Observable;
import com.norsafen.pingtune.utils.Affirm;
import com.norsafen.pingtune.utils.CryptoUtils;

/**
 * This object represents a phone number. Handles two types of data internally - the
 * one received from the PingTune service (ping tune*) and everything consumed from a backend like Device contact.
 */
public class PhoneNumber2 {
    /**
     * Friendship state with the service; serializedName is the path segment
     * UrlBuilder.getFriendsUrl appends for a state, and it is null for states that have no such
     * name.
     */
    public enum State {
        IMPORTED_ONLY(null),
        NOT_ON_SERVICE(null),
        NEVER_BEEN_FRIENDS(null),
        WAITING("request"),
        ADDED("pending"),
        FRIEND("approved"),
        //TODO what purposes does this one fulfill?
        REMOVED("removed"),
        INVALID(null);

        public final String serializedName;

        State(String serializedName) {
            this.serializedName = serializedName;
        }
    }

    /**
     * Prefix an E.164 string carries for UK numbers, checked by isFormattedNumberUkNumber.
     */
    private static final String UK_COUNTRY_CODE = "+44";
    public final Observable observableHook;
    /**
     * The annotated fields take their values from the JSON keys named in the annotations when
     * deserialized with Gson; the remaining fields are filled locally or from the database.
     */
    @SerializedName("username")
    private String pingTuneUserName;
    @SerializedName("display_name")
    private String pingTuneDisplayName;
    @SerializedName("id")
    private String pingTuneUserId;
    private String pingTuneContactId;
    @SerializedName("profile_artwork_url")
    private String pingTuneUserThumbnailUrl;
    @SerializedName("official")
    private boolean isVip;
    private boolean isBlocked;

    private long dbId = -1; //invalid default value; no dbId was assigned yet
    private String unformattedNumber;
    private String formattedE164Number;
    private String pingTuneHashCode;
    /**
     * New numbers start as IMPORTED_ONLY; a parse failure in the string constructor sets INVALID.
     */
    private State state = State.IMPORTED_ONLY;
    private PhoneNumberType probableType = PhoneNumberType.UNKNOWN;

    public PhoneNumber2() {
        observableHook = new Observable();
    }

    /**
     * Column names must match those used here; the state and probableType columns must hold enum
     * constant names, as valueOf throws for any other string.
     */
    public PhoneNumber2(Cursor cursor) {
        observableHook = new Observable();
        this.dbId = cursor.getInt(cursor.getColumnIndex("_id"));
        this.unformattedNumber = cursor.getString(cursor.getColumnIndex("unformattedNumber"));
        this.formattedE164Number = cursor.getString(cursor.getColumnIndex("e146Format"));
        this.pingTuneHashCode = cursor.getString(cursor.getColumnIndex("hashCode"));
        this.pingTuneUserName = cursor.getString(cursor.getColumnIndex("pingTuneUserName"));
        this.pingTuneDisplayName = cursor.getString(cursor.getColumnIndex("pingTuneDisplayName"));
        this.pingTuneUserId = cursor.getString(cursor.getColumnIndex("pingTuneUserId"));
        this.pingTuneContactId = cursor.getString(cursor.getColumnIndex("pingTuneContactId"));
        this.pingTuneUserThumbnailUrl = cursor.getString(cursor.getColumnIndex("pingTuneUserThumbnailUrl"));
        // Flags are stored as integers; any nonzero value reads as true.
        this.isVip = cursor.getInt(cursor.getColumnIndex("isVip")) != 0;
        this.isBlocked =  cursor.getInt(cursor.getColumnIndex("isBlocked")) != 0;
        this.state = State.valueOf(cursor.getString(cursor.getColumnIndex("state")));
        this.probableType = PhoneNumberType.valueOf(cursor.getString(cursor.getColumnIndex("probableType")));
    }

    /**
     * Parses the raw text with the device country code as the region for numbers written without
     * an international prefix, then derives the E.164 form, the probable type and a hash of the
     * E.164 form. Because the hash is taken from the E.164 string, two spellings that parse to the
     * same number give the same hash.
     */
    public PhoneNumber2(String unformattedNumber) {
        observableHook = new Observable();
        Affirm.notNull(unformattedNumber);
        PhoneNumberUtil util = PingTuneApplication.get(PhoneNumberUtil.class);
        DeviceMeta deviceMeta = PingTuneApplication.get(DeviceMeta.class);
        CryptoUtils cryptoUtils = PingTuneApplication.get(CryptoUtils.class);
        this.unformattedNumber = unformattedNumber;
        try {
            PhoneNumber parsedNumber = util.parse(unformattedNumber, deviceMeta.getCountryCode());
            this.formattedE164Number = util.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
            this.probableType = util.getNumberType(parsedNumber);
            this.pingTuneHashCode = CryptoUtils.phoneNumberToHash(this.formattedE164Number);
        } catch (NumberParseException e) {
            this.state = State.INVALID;
            this.probableType = PhoneNumberType.UNKNOWN;
        }
    }

    /**
     * Copies every field except dbId from other and sends one notification, so a stored instance
     * takes fresh values while keeping its database id and its observers.
     */
    public void bulkRefresh(PhoneNumber2 other) {
        unformattedNumber = other.getUnformattedNumber();
        formattedE164Number = other.getFormattedE164Number();
        pingTuneHashCode = other.getPingTuneHash();
        pingTuneUserName = other.getPingTuneUserName();
        pingTuneDisplayName = other.getPingTuneDisplayName();
        pingTuneUserId = other.getPingTuneUserId();
        pingTuneContactId = other.getPingTuneContactId();
        pingTuneUserThumbnailUrl = other.getPingTuneUserThumbnailUrl();
        isVip = other.isVip();
        isBlocked = other.isBlocked();
        state = other.getState();
        probableType = other.getProbableType();
        observableHook.notifyObservers();
    }

    public void populateDbId(long dbId) {
        this.dbId = dbId;
    }

    public long getDbId() {
        return this.dbId;
    }

    public String getUnformattedNumber() {
        return this.unformattedNumber;
    }

    public String getFormattedE164Number() {
        return formattedE164Number;
    }

    public String getPingTuneHash() {
        return pingTuneHashCode;
    }

    public State getState() {
        return this.state;
    }

    /**
     * A null state is ignored, but observers are still notified.
     */
    public void setState(State state) {
        if (state != null) {
            this.state = state;
        }
        observableHook.notifyObservers();
    }

    //for friends this prefers the PingTune display name, otherwise the PingTune user name
    public String getPingTunePreferredName() {
        // Example: a FRIEND with a display name returns that display name; in any other state, or
        // with a null display name, the user name is returned, which may itself be null.
        return (this.getState() == State.FRIEND &&
                this.getPingTuneDisplayName() != null) ?
                this.getPingTuneDisplayName() : this.getPingTuneUserName();

    }

    public String getPingTuneUserName() {
        return pingTuneUserName;
    }

    public void setPingTuneUserName(String pingTuneUserName) {
        this.pingTuneUserName = pingTuneUserName;
        observableHook.notifyObservers();
    }

    public String getPingTuneUserId() {
        return pingTuneUserId;
    }

    public void setPingTuneUserId(String pingTuneUserId) {
        this.pingTuneUserId = pingTuneUserId;
        observableHook.notifyObservers();
    }

    public String getPingTuneDisplayName() {
        return pingTuneDisplayName;
    }

    public void setPingTuneDisplayName(String pingTuneDisplayName) {
        this.pingTuneDisplayName = pingTuneDisplayName;
        observableHook.notifyObservers();
    }

    public String getPingTuneContactId() {
        return pingTuneContactId;
    }

    public void setPingTuneContactId(String pingTuneContactId) {
        this.pingTuneContactId = pingTuneContactId;
        observableHook.notifyObservers();
    }

    public String getPingTuneUserThumbnailUrl() {
        return pingTuneUserThumbnailUrl;
    }

    /**
     * Unlike the other setters, this one does not notify observers.
     */
    public void setPingTuneUserThumbnailUrl(String pingTuneUserThumbnailUrl) {
        this.pingTuneUserThumbnailUrl = pingTuneUserThumbnailUrl;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
        observableHook.notifyObservers();
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
        observableHook.notifyObservers();
    }

    /**
     * The E.164 form is null for numbers that failed to parse, which gives false.
     */
    public boolean isFormattedNumberUkNumber() {
        return this.formattedE164Number != null &&
                this.formattedE164Number.startsWith(UK_COUNTRY_CODE);
    }

    public PhoneNumberType getProbableType() {
        return probableType;
    }
}
