/*
 * Alert dialog showing the exclusive-ping title and message with a single OK button, whose handler
 * is built with this fragment. Tapping outside the dialog also dismisses it.
 */
package com.norsafen.pingtune.legacyui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.norsafen.pingtune.prod.R;

import unnamed.ExclusiveInfoOkListener;

public class ExclusiveInfoDialogFragment extends DialogFragment {
	
	/**
	 * Takes no arguments, so the dialog rebuilds the same way after recreation.
	 */
	public static ExclusiveInfoDialogFragment newInstance() {
		return new ExclusiveInfoDialogFragment();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new AlertDialog.Builder(getActivity())
			.setTitle(R.string.exclusive_ping_title)
			.setMessage(R.string.exclusive_ping_message)
	        .setPositiveButton("OK", new ExclusiveInfoOkListener(this))
	        .create();
		
		dialog.setCanceledOnTouchOutside(true);
        return dialog;
	}
}
