/*
 * Keeps one pending dialog in a static field shared by all subclasses. A subclass assigns
 * dialogFragment, showDialog shows it with a cancelable flag, and hideDialog, called from
 * BaseActivity.onPause, dismisses it and clears the slot.
 */
package com.norsafen.pingtune.legacyui.fragments;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.norsafen.pingtune.utils.L;

public abstract class BaseDialogFragment extends DialogFragment {
	/**
	 * A single slot: assigning a new dialog replaces the previous reference.
	 */
	protected static BaseDialogFragment dialogFragment = null;
	public static final String TAG = "BaseDialogFragment";
	protected boolean isCancealable;

	protected static void showDialog(final FragmentManager fragmentManager) {
		showDialog(fragmentManager, true);
	}

	protected static void showDialog(final FragmentManager fragmentManager, boolean isCancealable) {

		if(dialogFragment == null) {
			L.e(TAG, "Trying to show null dialog!");
		} else {
			// The flag is only stored on the instance here. Applying it is left to subclasses.
			BaseDialogFragment.dialogFragment.isCancealable = isCancealable;
			dialogFragment.show(fragmentManager, null);
		}
	}

	public static void hideDialog() {
		if (dialogFragment != null) {
			synchronized (dialogFragment) {
				Dialog dialog = dialogFragment.getDialog();
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();

				// The slot is cleared even if the dialog was never shown. After that, showDialog
				// logs an error until a subclass assigns a new dialog.
				dialogFragment = null;
			}
		}
	}
}
