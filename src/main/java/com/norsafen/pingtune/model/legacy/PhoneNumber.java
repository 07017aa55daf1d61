/*
 * ActiveAndroid row for one phone number of an imported contact, indexed by its hash and tagged
 * with a friend state. The FRIEND_STATE_* integers are what Person and PhoneNumber store in
 * FriendStatus. The *_TXT strings are the server's words for those states, and convertStatusText
 * turns them into integers. Static helpers read or clear the table; getAll and clearAll survive
 * query errors, while the contact and hash lookups do not.
 */
package com.norsafen.pingtune.model.legacy;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name="PhoneNumber")
public class PhoneNumber extends Model {

    public static final int FRIEND_STATE_NOT_ON_SERVICE = 0;
    public static final int FRIEND_STATE_INVITED = 1;
    public static final int FRIEND_STATE_NOT_FRIENDS = 2;
    public static final int FRIEND_STATE_WAITING = 3;
    public static final int FRIEND_STATE_ADDED = 4;
    public static final int FRIEND_STATE_APPROVED = 5;
    public static final int FRIEND_STATE_REMOVED = 6;

    public static final String FRIEND_STATE_NOT_ON_SERVICE_TXT = "not_on_service";
    public static final String FRIEND_STATE_INVITED_TXT = "invited";
    public static final String FRIEND_STATE_NOT_FRIENDS_TXT = "not_friends";
    /**
     * The server word for WAITING is "request" and the word for ADDED is "pending", so the
     * constant names differ from their text.
     */
    public static final String FRIEND_STATE_WAITING_TXT = "request";
    public static final String FRIEND_STATE_ADDED_TXT = "pending";
    public static final String FRIEND_STATE_APPROVED_TXT = "approved";
    public static final String FRIEND_STATE_REMOVED_TXT = "removed";

    @Column(name="PersonId")
    public String personId;
    @Column(name="ImportedContactId")
    public int importedContactId;
    @Column(name="HashedPhoneNumber",index=true)
    public String hashedPhoneNumber;
    @Column(name="PhoneNumber")
    public String phoneNumber;

    @Column(name="FriendStatus")
    public int friendStatus;

    public PhoneNumber() {
        super();
    }

    public static List<PhoneNumber> getAll() {
        List<PhoneNumber> allPhoneNumbers = null;
        try {
            allPhoneNumbers = new Select()
                    .from(PhoneNumber.class)
                    .execute();
        } catch (Exception ex) {
            allPhoneNumbers = new ArrayList<PhoneNumber>();
        }
        return allPhoneNumbers;
    }

    public static void clearAll() {
        List<PhoneNumber> allPhoneNumbers = PhoneNumber.getAll();
        // Deletes row by row with no transaction. If getAll failed it returns an empty list and
        // nothing is deleted.
        for (int i = 0; i < allPhoneNumbers.size(); i++) {
            allPhoneNumbers.get(i).delete();
        }
    }

    public static List<PhoneNumber> getPhoneNumbersForContact(int id) {
        return new Select()
                .from(PhoneNumber.class).where("ImportedContactId = ?", id).execute();
    }

    public static List<String> getHashedPhoneNumbers() {
        List<String> hashes = new ArrayList<String>();
        // One entry per stored row in query order, with null where a row has no hash; the list is
        // empty if getAll failed.
        for (PhoneNumber phoneNumber : getAll()) {
            hashes.add(phoneNumber.hashedPhoneNumber);
        }
        return hashes;
    }

    public static PhoneNumber getPhoneNumberFromHash(String hash) {
        // Returns the first matching row or null; query errors propagate to the caller.
        return new Select()
                .from(PhoneNumber.class).where("HashedPhoneNumber = ?", hash).executeSingle();
    }

    /**
     * Reads "state" first, so "request" gives 3 and "approved" gives 5. Any other state text,
     * including "not_friends" and "not_on_service", falls through to 0. With no state but a
     * "user_id" key the result is 2. An object with neither key, or a JSONException while reading,
     * gives 0.
     */
    public static int convertStatusText(JSONObject phoneNumberJson) {
        String statusTxt;
        try {
            if (phoneNumberJson.has("state")) {// state = the status if they're on ping tune
                statusTxt = phoneNumberJson.getString("state");
                if (statusTxt.equals(FRIEND_STATE_INVITED_TXT)) return FRIEND_STATE_INVITED;
                else if (statusTxt.equals(FRIEND_STATE_WAITING_TXT)) return FRIEND_STATE_WAITING;
                else if (statusTxt.equals(FRIEND_STATE_ADDED_TXT)) return FRIEND_STATE_ADDED;
                else if (statusTxt.equals(FRIEND_STATE_APPROVED_TXT)) return FRIEND_STATE_APPROVED;
                else if (statusTxt.equals(FRIEND_STATE_REMOVED_TXT)) return FRIEND_STATE_REMOVED;
            } else if (phoneNumberJson.has("user_id")) return FRIEND_STATE_NOT_FRIENDS;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return FRIEND_STATE_NOT_ON_SERVICE;
    }
}
