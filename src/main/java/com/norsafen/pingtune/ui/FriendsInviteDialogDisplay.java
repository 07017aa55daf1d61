/*
 * Decides whether to prompt the user to invite friends and shows that yes/no dialog. It reads a
 * stored prompt count and answer flag, checks a process-wide flag on the application class, then
 * gathers the first phone number of each contact matched by the email filter. The prompt is shown
 * and the count bumped only when at least one number was found. The listener objects built here
 * get this instance and read or replace its preferences, manager and dialogs through the static
 * accessors.
 */
package com.norsafen.pingtune.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.contactsimport.DeviceContacts;
import com.norsafen.pingtune.contactsimport.DeviceContacts.DeviceContactDetail;
import com.norsafen.pingtune.framework.SimpleResultListener;
import com.norsafen.pingtune.legacyui.fragments.BaseDialogFragment;
import com.norsafen.pingtune.legacyui.fragments.MessageDialogFragment;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.service.FriendsManagerService;
import com.norsafen.pingtune.storage.SharedPreferencesRepository;

import java.util.ArrayList;
import java.util.List;

import unnamed.InviteDialogResultListener;
import unnamed.InviteDialogPositiveListener;
import unnamed.InviteDialogNegativeListener;

public class FriendsInviteDialogDisplay {

    public final static String TAG = FriendsInviteDialogDisplay.class.getSimpleName();

    private SharedPreferencesRepository preferences;
    private FriendsManagerService friendsManager;
    private DeviceContacts deviceContacts;

    /**
     * Holds the dialog last returned by showDialog. pendingDialog changes only through the static
     * setter.
     */
    private BaseDialogFragment inviteDialog;
    private BaseDialogFragment pendingDialog;

    // Accessors used by the dialog listeners.
    public static SharedPreferencesRepository getPreferences(FriendsInviteDialogDisplay display) {
        return display.preferences;
    }

    public static FriendsManagerService getFriendsManager(FriendsInviteDialogDisplay display) {
        return display.friendsManager;
    }

    public static BaseDialogFragment getInviteDialog(FriendsInviteDialogDisplay display) {
        return display.inviteDialog;
    }

    public static BaseDialogFragment getPendingDialog(FriendsInviteDialogDisplay display) {
        return display.pendingDialog;
    }

    public static void setPendingDialog(FriendsInviteDialogDisplay display, BaseDialogFragment pendingDialog) {
        display.pendingDialog = pendingDialog;
    }

    public static SimpleResultListener getResultListener(FriendsInviteDialogDisplay display) {
        return display.resultListener;
    }

    public FriendsInviteDialogDisplay(SharedPreferencesRepository sharedPreferencesRepository, DeviceContacts deviceContacts, FriendsManagerService friendsManagerService) {
        this.preferences = sharedPreferencesRepository;
        this.friendsManager = friendsManagerService;
        this.deviceContacts = deviceContacts;
    }

    public void showInviteFriendsDialogIfNeeded(FragmentActivity activity) {
        // A missing answer reads as false and a missing count as -1, so a first launch passes both
        // checks.
        boolean inviteAskState = preferences.getBooleanFromPreferences(SharedPreferencesRepository.PREF_PROMPT_INVITE_FRIENDS_ANSWER);
        int inviteAskCount = preferences.getIntFromPreferences(SharedPreferencesRepository.PREF_PROMPT_INVITE_FRIENDS_COUNT);
        // Example: stored count 1 passes and becomes 2 after showing; on a later call 2 fails the
        // check, so this method shows the prompt at most twice across launches. Once the static
        // flag is set below, it blocks further prompts while it stays true.
        if (!(inviteAskCount >= 2)  && inviteAskState == false && PingTuneApplication.haveAskedPushyInvite == false ) {
            // Clamps the -1 default so the first stored count is 1, not 0.
            inviteAskCount = (inviteAskCount < 0) ? 0 : inviteAskCount;
            ArrayList<String> featuredContacts = new ArrayList<String>();
            List<DeviceContacts.DeviceContactDetail> friendInviteContactEmailCandidates = deviceContacts.getContactsFromDeviceFilteredByEmail(DeviceContacts.FRIENDS_INVITE_EMAIL_FILTER);
            for (final DeviceContacts.DeviceContactDetail deviceFullContact: friendInviteContactEmailCandidates){
                // Contacts without phone numbers are skipped, and only the first number of each
                // contact is used, in E.164 form.
                if (deviceFullContact.phoneNumbers.size() > 0) {
                    featuredContacts.add(deviceFullContact.phoneNumbers.get(0).getFormattedE164Number());
                }
            }
            // With no numbers found, nothing is stored and the flag stays unset, so a later call
            // can try again.
            if (featuredContacts.size() > 0) {
                showInviteDialog(activity,featuredContacts);
                // Pre-increment stores the new count, for example 0 becomes 1.
                preferences.saveKeyValue(SharedPreferencesRepository.PREF_PROMPT_INVITE_FRIENDS_COUNT,++inviteAskCount);
                PingTuneApplication.haveAskedPushyInvite = true;
            }
        }
    }

    private void showInviteDialog(FragmentActivity activity, List<String> featuredContacts){
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The yes listener receives the contact numbers and the activity; the no listener only
        // needs this display.
        InviteDialogPositiveListener inviteDialogPositiveListener = new InviteDialogPositiveListener(this, featuredContacts, activity);
        InviteDialogNegativeListener inviteDialogNegativeListener = new InviteDialogNegativeListener(this);
        inviteDialog = MessageDialogFragment.showDialog(
                fragmentManager,
                activity.getString(R.string.find_your_friends_invite_title),
                activity.getString(R.string.find_your_friends_invite_message),
                activity.getString(R.string.yes),
                activity.getString(R.string.no),
                inviteDialogPositiveListener,
                inviteDialogNegativeListener,
                true
        );
    }

    /**
     * Field initializers run before the constructor body, so this listener exists by the time any
     * accessor is called.
     */
    private SimpleResultListener resultListener = new InviteDialogResultListener(this);
}
