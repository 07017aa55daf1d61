/*
 * Reacts to the end of the featured contacts' invite request. Both outcomes go through
 * hidePendingDialog, which dismisses and forgets the display's wait dialog. Success also shows an
 * invited message, but only on a screen that is still resumed.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

import com.norsafen.pingtune.framework.SimpleResultListener;
import com.norsafen.pingtune.legacyui.fragments.BaseDialogFragment;
import com.norsafen.pingtune.legacyui.fragments.MessageDialogFragment;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.ui.FriendsInviteDialogDisplay;

/**
 * Outcome of the featured contacts' invite: the wait dialog goes away; on success, while its screen
 * is still showing, the user is told the friends were invited.
 */
public class InviteDialogResultListener implements SimpleResultListener {
    final FriendsInviteDialogDisplay display;

    public InviteDialogResultListener(FriendsInviteDialogDisplay display) {
        this.display = display;
    }

    @Override
    public void onSuccess() {
        BaseDialogFragment pendingDialog = FriendsInviteDialogDisplay.getPendingDialog(display);
        // The activity is read before hidePendingDialog clears the reference; a paused or detached
        // dialog gives null, so no message is shown on a screen that is gone.
        FragmentActivity activity = pendingDialog != null && pendingDialog.isResumed() ? pendingDialog.getActivity() : null;
        hidePendingDialog();
        if (activity != null) {
            MessageDialogFragment.showDialog(activity.getSupportFragmentManager(), activity,
                    R.string.find_your_friends_invited_title, R.string.find_your_friends_invited_message, true);
        }
    }

    @Override
    public void onError() {
        hidePendingDialog();
    }

    private void hidePendingDialog() {
        BaseDialogFragment pendingDialog = FriendsInviteDialogDisplay.getPendingDialog(display);
        // isAdded skips a dialog that was never attached or is already removed.
        if (pendingDialog != null && pendingDialog.isAdded()) {
            pendingDialog.dismissAllowingStateLoss();
        }
        // Cleared in every case, so a second result finds no dialog and does nothing.
        FriendsInviteDialogDisplay.setPendingDialog(display, null);
    }
}
