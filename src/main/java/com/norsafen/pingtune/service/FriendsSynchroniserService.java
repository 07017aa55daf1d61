package com.norsafen.pingtune.service;

import android.support.annotation.NonNull;

import com.norsafen.pingtune.contactsdb.ContactsDatabaseHelper;
import com.norsafen.pingtune.contactsimport.DeviceContactsImporter;
import com.norsafen.pingtune.contactsimport.FetchFriendsRequest;
import com.norsafen.pingtune.framework.AsyncTaskWrapper;
import com.norsafen.pingtune.framework.AsyncTaskWrapper$ThreadMode;
import com.norsafen.pingtune.framework.ImmutableList;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.framework.NetworkGatewayProvider;
import com.norsafen.pingtune.model.Person2;
import com.norsafen.pingtune.model.PhoneNumber2;
import com.norsafen.pingtune.model.UrlBuilder;
import com.norsafen.pingtune.utils.L;

import java.util.ArrayList;
import java.util.List;

import unnamed.FetchFriendsSuccessListener;
import unnamed.FetchFriendsErrorListener;
import unnamed.SyncPhoneNumbersTask;

/**
 * Contacts and status synchronisers.
 */
public class FriendsSynchroniserService {

    public static final String TAG = "FriendsSynchroniserService";

    private ContactsDatabaseHelper contactsDatabaseHelper;
    private UrlBuilder urlBuilder;
    private DeviceContactsImporter deviceContactsImporter;
    private AsyncTaskWrapper$ThreadMode threadMode;
    private final NetworkGateway<List<PhoneNumber2>> friendsGateway;
    /**
     * -1 means no sync yet. Any value at or below 0 makes the next fetch a full one.
     */
    private long lastSyncedTime = -1;

    // Accessors used by the fetch listeners and the sync task.
    public static long setLastSyncedTime(FriendsSynchroniserService service, long lastSyncedTime) {
        service.lastSyncedTime = lastSyncedTime;
        return lastSyncedTime;
    }

    public static ContactsDatabaseHelper getContactsDatabaseHelper(FriendsSynchroniserService service) {
        return service.contactsDatabaseHelper;
    }

    public static void startSyncTaskFor(FriendsSynchroniserService service, List<PhoneNumber2> phoneNumbers) {
        service.startSyncTask(phoneNumbers);
    }

    public static void applyStateChangesFor(FriendsSynchroniserService service, List<PhoneNumber2> phoneNumbers) {
        service.applyStateChanges(phoneNumbers);
    }

    public FriendsSynchroniserService(ContactsDatabaseHelper contactsDatabaseHelper,
                                      NetworkGatewayProvider networkGatewayProvider,
                                      UrlBuilder urlBuilder,
                                      DeviceContactsImporter deviceContactsImporter,
                                      AsyncTaskWrapper$ThreadMode threadMode) {
        this.urlBuilder = urlBuilder;
        this.threadMode = threadMode;
        this.deviceContactsImporter = deviceContactsImporter;
        friendsGateway = networkGatewayProvider.get();
        this.contactsDatabaseHelper = contactsDatabaseHelper;
    }

    /**
     * Update the reflected data within the local content providers.
     */
    public void synchroniseServerContacts() {

        // Server results would be inserted alongside the rows the importer is still writing, which
        // gives duplicate rows or insert failures.
        if (deviceContactsImporter.inProgress()) {
            // To avoid a duplicates / insert exceptions in the case that this method gets invoked twice quickly.
            L.i(TAG, "DeviceContactsImporter is in progress. Skip this refresh or we'll end up with duplicates...");
            return;
        } else {
            // DeviceContactsImporter is not in progress so we can start our server refresh.

            FetchFriendsSuccessListener successListener = new FetchFriendsSuccessListener(this);

            FetchFriendsErrorListener errorListener = new FetchFriendsErrorListener(this);

            FetchFriendsRequest friendsRequest;

            // Only a positive time turns on incremental sync, so 0 also gives a full fetch.
            if (lastSyncedTime > 0) {
                // This is an incremental sync request
                friendsRequest = new FetchFriendsRequest(
                        successListener,
                        errorListener,
                        friendsGateway,
                        urlBuilder,
                        lastSyncedTime);
            } else {
                // This is going to be our first sync so don't pass a last synced time
                friendsRequest = new FetchFriendsRequest(
                        successListener,
                        errorListener,
                        friendsGateway,
                        urlBuilder);
            }

            friendsRequest.startRequest();
        }

    }

    private void startSyncTask(List<PhoneNumber2> phoneNumbers) {
        // threadMode decides whether the task runs in the background or inline.
        SyncPhoneNumbersTask task = new SyncPhoneNumbersTask(this, threadMode);
        task.executeWrapper(phoneNumbers);
    }


    /**
     * Apply the known state changes for a list of phone number IDs to the contacts database.
     *
     * @param phoneNumbers the phone numbers whose state we want to update
     */
    private void applyStateChanges(List<PhoneNumber2> phoneNumbers) {

        // Notifications stay off for the whole batch, so observers are not notified once per
        // number.
        contactsDatabaseHelper.disableUINotificationsForPerformance();

        // FRIEND and WAITING (a request) numbers are added when unknown; REMOVED and ADDED (pending)
        // apply only to known numbers. Other states are ignored.
        for (PhoneNumber2 phoneNumber : phoneNumbers) {
            // A null state makes the switch throw NullPointerException.
            PhoneNumber2.State newState = phoneNumber.getState();

            switch(newState) {
                case FRIEND:
                case WAITING:
                    addFriendNumber(phoneNumber);
                    break;
                case REMOVED:
                case ADDED:
                    updateKnownNumber(phoneNumber);
                    break;
                default:
                    break;
            }
        }

        contactsDatabaseHelper.reEnableUINotificationsForPerformance();
    }


    /** Add the phoneNumber as a new contact, or give the known record the phoneNumber's state if it
     * hasn't it already. */
    private void addFriendNumber(@NonNull PhoneNumber2 phoneNumber) {

        // Is this number already known to us?
        PhoneNumber2 existingPhoneNumber = contactsDatabaseHelper.getPhoneNumberByPingTuneUserId(phoneNumber.getPingTuneUserId());

        if (existingPhoneNumber == null) {
            // This is a phone record we don't know about i.e. they're not on the phone.
            List<PhoneNumber2> phoneNumberList = new ArrayList<>();
            phoneNumberList.add(phoneNumber);

            // The new person holds only this number and has no phone contact name, so an unfriend
            // deletes it outright.
            Person2 person = new Person2();
            person.setPhoneNumbers(new ImmutableList<>(phoneNumberList));
            contactsDatabaseHelper.addContact(person);
        } else if (existingPhoneNumber.getState() != phoneNumber.getState()) {
            // This is a record that we know about but that is not flagged with the new state
            existingPhoneNumber.setState(phoneNumber.getState());
            contactsDatabaseHelper.updatePhoneNumber(existingPhoneNumber);
        }
    }

    /** Mark the given phoneNumber with its new state (removed or pending). The update will only be
     * applied if we know about the phone number record. */
    private void updateKnownNumber(PhoneNumber2 phoneNumber2) {
        PhoneNumber2 existingPhoneNumber = contactsDatabaseHelper.getPhoneNumberByPingTuneUserId(phoneNumber2.getPingTuneUserId());
        // A state for a number that is not stored is only logged, so no row is created for it.
        if (existingPhoneNumber != null) {
            existingPhoneNumber.setState(phoneNumber2.getState());
            contactsDatabaseHelper.updatePhoneNumber(existingPhoneNumber);
        } else {
            L.i(TAG, "Could not get hold of phone number. Unable to update its state to " + phoneNumber2.getState() + "!");
        }

    }

}
