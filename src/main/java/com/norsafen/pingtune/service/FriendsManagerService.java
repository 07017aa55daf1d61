/*
 * Drives friend actions against the server: requests by username or by contact, accepting, invites
 * and unfriending. Where needed, each public method looks up the contact by its local id and
 * builds a success and error listener bound to this service and the caller's SimpleResultListener.
 * It then wraps them in a request with the shared UrlBuilder, the Account and a gateway chosen by
 * result type, and starts it. Results come back only through those listeners. The static accessors
 * let them reach the synchroniser and the private removeContact.
 */
package com.norsafen.pingtune.service;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.contactsdb.ContactsDatabaseHelper;
import com.norsafen.pingtune.contactsdb.TableContacts;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.framework.NetworkGatewayProvider;
import com.norsafen.pingtune.framework.SendSmsIntentBuilder;
import com.norsafen.pingtune.framework.SimpleResultListener;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.model.Person2;
import com.norsafen.pingtune.model.PhoneNumber2;
import com.norsafen.pingtune.model.UrlBuilder;
import com.norsafen.pingtune.network.request.AcceptFriendRequest;
import com.norsafen.pingtune.network.request.AddFriendRequest;
import com.norsafen.pingtune.network.request.AutoInviteRequest;
import com.norsafen.pingtune.network.request.DestroyFriendRequest;
import com.norsafen.pingtune.network.request.InviteUserRequest;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.utils.L;

import java.util.ArrayList;
import java.util.List;

import unnamed.InviteUserSuccessListener;
import unnamed.PushyInviteErrorListener;
import unnamed.DestroyFriendSuccessListener;
import unnamed.DestroyFriendErrorListener;
import unnamed.InviteUserErrorListener;
import unnamed.AddFriendSuccessListener;
import unnamed.AddFriendErrorListener;
import unnamed.AcceptFriendSuccessListener;
import unnamed.AcceptFriendErrorListener;
import unnamed.AutoInviteSuccessListener;
import unnamed.AutoInviteErrorListener;
import unnamed.PushyInviteSuccessListener;

/**
 * For manipulating friends and statuses.
 */
public class FriendsManagerService {

    /**
     * Log tag passed to L.e when no activity can handle the SMS invite.
     */
    public static final String TAG = "FriendsManagerService";

    private ContactsDatabaseHelper contactsDatabaseHelper;
    private FriendsSynchroniserService friendsSynchroniserService;
    /**
     * Gateway given to the invite-by-username, add, accept and destroy requests.
     */
    private NetworkGateway<Void> voidGateway;
    /**
     * Gateway given to AutoInviteRequest, which serves both the automatic UK invite and the pushy
     * invite.
     */
    private NetworkGateway<Boolean> booleanGateway;
    private UrlBuilder urlBuilder;
    private Account account;

    // Accessors used by the request listeners.
    public static FriendsSynchroniserService getFriendsSynchroniserService(FriendsManagerService service) {
        return service.friendsSynchroniserService;
    }

    /**
     * Lets code outside the class run the private removeContact on a given service instance, with
     * the same keep-or-delete rule.
     */
    public static void removeContactFor(FriendsManagerService service, Person2 person) {
        service.removeContact(person);
    }

    public FriendsManagerService(NetworkGatewayProvider networkGatewayProvider,
                                 UrlBuilder urlBuilder,
                                 Account account,
                                 ContactsDatabaseHelper contactsDatabaseHelper,
                                 FriendsSynchroniserService friendsSynchroniserService) {
        this.account = account;
        this.urlBuilder = urlBuilder;
        this.contactsDatabaseHelper = contactsDatabaseHelper;
        this.friendsSynchroniserService = friendsSynchroniserService;
        // Both gateways are looked up once, by result type, and reused by every request this
        // service starts.
        voidGateway = networkGatewayProvider.get(Void.class);
        booleanGateway = networkGatewayProvider.get(Boolean.class);
    }


    /**
     * Use this when request friend connection using a username.
     *
     * @param username
     * @param simpleResultListener
     */
    public void sendFriendRequestUsingUserName(String username,
                                               SimpleResultListener simpleResultListener) {

        // Unlike the other send methods, this one is not synchronized and does no contact lookup:
        // the username goes straight into InviteUserRequest.
        InviteUserSuccessListener inviteUserSuccessListener =
        new InviteUserSuccessListener(this, simpleResultListener);

        InviteUserErrorListener inviteUserErrorListener =
        new InviteUserErrorListener(this, simpleResultListener);

        InviteUserRequest inviteUserRequest = new InviteUserRequest(username,
                inviteUserSuccessListener, inviteUserErrorListener, voidGateway,
                urlBuilder, account);
        inviteUserRequest.startRequest();
    }

    /**
     * Use this when the person is on the PingTune system and exists in your phone contacts.
     *
     * @param personId
     * @param simpleResultListener
     */
    public synchronized void sendFriendRequest(long personId, SimpleResultListener simpleResultListener) {

        // personId must name an existing contact, because the result is used at once without a
        // null check.
        Person2 person = contactsDatabaseHelper.getContact(personId);
        String pingTuneUserId = person.getPingTuneUserId();

        AddFriendSuccessListener successListener = new AddFriendSuccessListener(this, simpleResultListener);
        AddFriendErrorListener errorListener = new AddFriendErrorListener(this, simpleResultListener);
        // The server call is keyed by the contact's PingTune user id, not by any phone number.
        AddFriendRequest request = new AddFriendRequest(pingTuneUserId, successListener, errorListener, voidGateway, urlBuilder, account);
        request.startRequest();
    }

    /**
     * Use this when friend request has been accepted
     *
     * @param personId
     * @param simpleResultListener
     */
    public synchronized void acceptFriendRequest(long personId, SimpleResultListener simpleResultListener) {

        // Same precondition as sendFriendRequest: the contact for personId must exist.
        Person2 person = contactsDatabaseHelper.getContact(personId);
        String pingTuneUserId = person.getPingTuneUserId();

        AcceptFriendSuccessListener successListener = new AcceptFriendSuccessListener(this, simpleResultListener);
        AcceptFriendErrorListener errorListener = new AcceptFriendErrorListener(this, simpleResultListener);
        AcceptFriendRequest request = new AcceptFriendRequest(pingTuneUserId, successListener, errorListener, voidGateway, urlBuilder, account);
        request.startRequest();
    }

    /**
     * Use this when a friend request should be sent to a phone contact.
     *
     * i.e. if the preferred number is a UK number, send an automated invitation to them.
     *
     * If not, launch the sms app and send the canned Pingtune SMS invitation to them.
     *
     * @param personId
     * @param simpleResultListener
     */
    public synchronized void inviteFriendToPingTune(long personId, SimpleResultListener simpleResultListener) {
        Person2 person = contactsDatabaseHelper.getContact(personId);

        // With no preferred phone the method returns without calling simpleResultListener, so the
        // caller gets neither success nor error.
        PhoneNumber2 phoneNumber = person.getPreferredPhone();
        if (phoneNumber != null) {
            // A UK number goes to the server in E.164 form through sendAutoInviteRequest. Any
            // other number opens the SMS app with the sms_invite_message text filled in.
            if (phoneNumber.isFormattedNumberUkNumber()) {
                sendAutoInviteRequest(simpleResultListener, phoneNumber.getFormattedE164Number());
            } else {
                Resources resources = PingTuneApplication.getInstance().getResources();
                Intent sendSms = new SendSmsIntentBuilder()
                        .phoneNumber(phoneNumber)
                        .smsBody(resources.getString(R.string.sms_invite_message))
                        .build();

                try {
                    PingTuneApplication.getInstance().startActivity(sendSms);
                } catch (ActivityNotFoundException e) {
                    // Catching this means a device with no SMS handler only logs; the method still
                    // goes on to report an error.
                    L.e(TAG, "Unable to launch activity to handle SMS intent...");
                }

                // This branch reports onError whether the SMS app opened or
                // ActivityNotFoundException was caught.
                simpleResultListener.onError();
            }
        }
    }

    private synchronized void sendAutoInviteRequest(SimpleResultListener simpleResultListener, String phoneNumber) {

        AutoInviteSuccessListener successListener = new AutoInviteSuccessListener(this, simpleResultListener);
        AutoInviteErrorListener errorListener = new AutoInviteErrorListener(this, simpleResultListener);
        List<String> phoneNumbers = new ArrayList<>();
        // AutoInviteRequest takes a list, so the single number is wrapped in a one-element list.
        phoneNumbers.add(phoneNumber);
        AutoInviteRequest request = new AutoInviteRequest(phoneNumbers, successListener, errorListener, booleanGateway, urlBuilder, account);
        request.startRequest();
    }

    /**
     * Uses the same AutoInviteRequest and gateway as the UK path, but with a list of numbers from
     * the caller and the Pushy listener pair reporting to simpleResultListener.
     */
    public synchronized void sendPushyInviteRequest(List<String> phoneNumbers, SimpleResultListener simpleResultListener) {

        PushyInviteSuccessListener successListener = new PushyInviteSuccessListener(this, simpleResultListener);
        PushyInviteErrorListener errorListener = new PushyInviteErrorListener(this, simpleResultListener);
        AutoInviteRequest request = new AutoInviteRequest(phoneNumbers, successListener, errorListener, booleanGateway, urlBuilder, account);
        request.startRequest();
    }

    /**
     * Use this when a friend has been removed in the phone contacts list.
     *
     * @param personId
     * the id of the contact to unfriend
     */
    public void sendUnfriendRequest(long personId) {

        final Person2 person = contactsDatabaseHelper.getContact(personId);

        // The success listener gets the person fetched above. The error listener gets only the
        // service, so an unfriend gives the caller no result callback.
        DestroyFriendSuccessListener successListener = new DestroyFriendSuccessListener(this, person);
        DestroyFriendErrorListener errorListener = new DestroyFriendErrorListener(this);
        DestroyFriendRequest request = new DestroyFriendRequest(person.getPingTuneUserId(),
                successListener, errorListener, voidGateway, urlBuilder);
        request.startRequest();
    }

    /**
     * Record that we want to remove the given person.
     */
    private void removeContact(@NonNull Person2 person) {
        // A non-null phone contact name is the test for whether the person is still in the
        // device's contacts.
        boolean isOnPhone = person.getPhoneContactName() != null;
        if (isOnPhone) {
            // Still a phone contact: keep the person but mark the preferred number as removed.
            person.getPreferredPhone().setState(PhoneNumber2.State.REMOVED);
            contactsDatabaseHelper.updateContact(person, TableContacts.UpdateType.FULL);
        } else {
            // A person known only from the server has no device entry to keep, so the contact is
            // deleted outright.
            contactsDatabaseHelper.deleteContact(person);
        }
    }
}
