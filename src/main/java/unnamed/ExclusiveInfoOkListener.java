/*
 * The OK button of the exclusive-ping info dialog. It dismisses through the DialogFragment rather
 * than through the DialogInterface, so the fragment is removed along with its dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.norsafen.pingtune.legacyui.fragments.ExclusiveInfoDialogFragment;

/**
 * The exclusive-ping info dialog's OK button: closes the dialog fragment.
 */
public class ExclusiveInfoOkListener implements DialogInterface.OnClickListener {
    final ExclusiveInfoDialogFragment fragment;

    public ExclusiveInfoOkListener(ExclusiveInfoDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.dismiss();
    }
}
