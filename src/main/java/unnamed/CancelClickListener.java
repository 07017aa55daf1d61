/*
 * Dialog button handler that only dismisses the retry dialog fragment it holds.
 */
package unnamed;

import android.content.DialogInterface;

import com.norsafen.pingtune.legacyui.fragments.RetryDialogFragment;

/** Closes the retry dialog; the pending messages stay as they are */
public class CancelClickListener implements DialogInterface.OnClickListener {
    final RetryDialogFragment fragment;

    public CancelClickListener(RetryDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Neither the dialog nor the pressed button is looked at.
        fragment.dismiss();
    }
}
