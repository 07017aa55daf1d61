/*
 * ActiveAndroid row for one person, keyed by PersonId and linked to a device contact through
 * ImportedContactId. Static helpers look rows up by either key or load them all. Instance methods
 * turn friendStatus into what the app may do with the person. Phone numbers are not stored here;
 * they come from the PhoneNumber rows that share importedContactId.
 */
package com.norsafen.pingtune.model.legacy;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

@Table(name="Person")
public class Person extends Model {

    @Column(name="PersonId",index=true)
    public String personId;
    @Column(name="ImportedContactId",index=true)
    public int importedContactId;

    @Column(name="ImportedContactName")
    public String importedContactName;

    @Column(name="Username")
    public String username;

    @Column(name="PreferredMobileNumber")
    public String preferredMobileNumber;

    @Column(name="FriendStatus")
    public int friendStatus;  // one of the PhoneNumber.FRIEND_STATE_* values

    public Person() {
        super();
    }

    public String getDisplayName() {
        // Falls back to username only when the contact name is null. An empty contact name is
        // still returned, and when both are null the result is null.
        return importedContactName != null ? importedContactName : username;
    }

    /**
     * Unlike the other lookups here, this does not catch query errors. No matching row gives null.
     */
    public static String getImportedContactName(int contactId) {
        Person contact = new Select()
                .from(Person.class).where("ImportedContactId = ?", contactId).executeSingle();
        return contact != null ? contact.importedContactName : null;
    }

    public static Person getPersonById(String personId) {
        Person person = null;
        try {
            // A null id skips the query and returns null; a query error is swallowed and also
            // gives null.
            person = personId != null ?
                    new Select()
                            .from(Person.class)
                            .where("PersonId = ?", personId)
                            .executeSingle() :
                    null;
        } catch (Exception ignored) {
        }
        return person;
    }

    /**
     * Returns the person associated with a given imported contact id.
     */
    public static Person getPersonByImportedContactId(int importedContactId) {
        Person person = null;
        try {
            person = new Select()
                    .from(Person.class)
                    .where("ImportedContactId = ?", "" + importedContactId)
                    .executeSingle();
        } catch (Exception ignored) {
        }
        return person;
    }

    public static List<Person> getAll() {
        List<Person> allPeople;
        try {
            allPeople = new Select()
                    .from(Person.class)
                    .execute();
        } catch (Exception ex) {
            allPeople = new ArrayList<>();
        }
        return allPeople;
    }

    public static void deleteAll() {
        // Deletes one row at a time with no transaction. If getAll failed it returns an empty
        // list, so nothing is deleted.
        for (Person p : getAll()) {
            p.delete();
        }
    }

    /**
     * Four of the seven states pass: approved, added, invited and not-on-service. Waiting,
     * not-friends and removed return false, so a person with status 3 cannot be pinged.
     */
    public boolean canReceivePing() {
        // Friend states that allow sending a ping to this person
        return friendStatus == PhoneNumber.FRIEND_STATE_APPROVED || friendStatus == PhoneNumber.FRIEND_STATE_ADDED || friendStatus == PhoneNumber.FRIEND_STATE_INVITED
                || friendStatus == PhoneNumber.FRIEND_STATE_NOT_ON_SERVICE;
    }

    /**
     * Same set as canReceivePing except that WAITING replaces NOT_ON_SERVICE, so status 3 counts
     * as connected and status 0 does not.
     */
    public boolean isPersonConnectedToMyself() {
        // Returns true if this person is actually someone who is connected directly to me
        return friendStatus == PhoneNumber.FRIEND_STATE_APPROVED || friendStatus == PhoneNumber.FRIEND_STATE_ADDED || friendStatus == PhoneNumber.FRIEND_STATE_INVITED
                || friendStatus == PhoneNumber.FRIEND_STATE_WAITING;
    }

    /**
     * Removed (6) and not-on-service (0) are the only states that give false here.
     */
    public boolean isInPingTuneNetwork() {
        // Also includes people on the network who are not friends yet.
        return isPersonConnectedToMyself() || friendStatus == PhoneNumber.FRIEND_STATE_NOT_FRIENDS;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        // Goes through PhoneNumber's query, which does not catch errors.
        return PhoneNumber.getPhoneNumbersForContact(importedContactId);
    }
}
