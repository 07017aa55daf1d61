/*
 * Positive button of the retry dialog: the retry of every pending message in the dialog's
 * conversation is started before the dialog is dismissed.
 */
package unnamed;

import android.content.DialogInterface;

import com.norsafen.pingtune.legacyui.fragments.RetryDialogFragment;

/** Sends the conversation's pending messages again */
public class RetryClickListener implements DialogInterface.OnClickListener {
    final RetryDialogFragment fragment;

    public RetryClickListener(RetryDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RetryDialogFragment.getConversation(fragment).retryAllPendingMessages();
        fragment.dismiss();
    }
}
