/*
 * Handles the Yes button of the find-your-friends prompt in three steps: it stores the answer,
 * makes a progress dialog the display's pending dialog, then starts the featured contacts' invite
 * request. The outcome goes to the display's result listener. The pending dialog is set before the
 * request starts, so a result listener that reads it finds the wait dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.norsafen.pingtune.legacyui.fragments.MessageDialogFragment;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.storage.SharedPreferencesRepository;
import com.norsafen.pingtune.ui.FriendsInviteDialogDisplay;

import java.util.List;

/**
 * Yes on the find-your-friends prompt: records the answer, shows a button-less wait dialog (kept
 * as the pending dialog) and invites the featured contacts.
 */
public class InviteDialogPositiveListener implements DialogInterface.OnClickListener {
    final FriendsInviteDialogDisplay display;
    final List<String> featuredContacts;
    final FragmentActivity activity;

    public InviteDialogPositiveListener(FriendsInviteDialogDisplay display, List<String> featuredContacts, FragmentActivity activity) {
        this.display = display;
        this.featuredContacts = featuredContacts;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Saved first, so the answer is kept whatever the request's outcome.
        FriendsInviteDialogDisplay.getPreferences(display).saveKeyValue(SharedPreferencesRepository.PREF_PROMPT_INVITE_FRIENDS_ANSWER, true);
        FriendsInviteDialogDisplay.setPendingDialog(display, MessageDialogFragment.showDialog(
                activity.getSupportFragmentManager(),
                activity.getString(R.string.find_your_friends_invite_title),
                activity.getString(R.string.default_progress_dialog_message),
                null, null, null, null, false));
        // The list is the one the prompt was built with; success or error is reported to the
        // display's result listener, not to this class.
        FriendsInviteDialogDisplay.getFriendsManager(display).sendPushyInviteRequest(featuredContacts,
                FriendsInviteDialogDisplay.getResultListener(display));
    }
}
