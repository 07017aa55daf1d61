/*
 * Handles the No button of the find-your-friends prompt by dismissing the invite dialog that
 * FriendsInviteDialogDisplay holds; no answer is saved and no request is sent.
 */
package unnamed;

import android.content.DialogInterface;

import com.norsafen.pingtune.legacyui.fragments.BaseDialogFragment;
import com.norsafen.pingtune.ui.FriendsInviteDialogDisplay;

/**
 * No on the find-your-friends prompt: closes it. The prompt count was raised when it was shown, so
 * a No counts towards the two prompts too.
 */
public class InviteDialogNegativeListener implements DialogInterface.OnClickListener {
    final FriendsInviteDialogDisplay display;

    public InviteDialogNegativeListener(FriendsInviteDialogDisplay display) {
        this.display = display;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseDialogFragment inviteDialog = FriendsInviteDialogDisplay.getInviteDialog(display);
        // The display may hold no invite dialog, so null is skipped; dismissAllowingStateLoss lets
        // the close go through even after the activity has saved its state.
        if (inviteDialog != null) {
            inviteDialog.dismissAllowingStateLoss();
        }
    }
}
