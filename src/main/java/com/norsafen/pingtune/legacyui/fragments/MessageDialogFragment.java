/*
 * Builds and shows one alert dialog with a title, a message and up to two buttons through a chain
 * of static showDialog overloads. The shorter overloads fill in defaults or turn string resource
 * ids into text, and all of them end in the string-based overload. That overload hides a visible
 * dialog, creates a new fragment and stores the texts and listeners in static fields.
 * onCreateDialog reads those fields when the framework builds the dialog, so they must be assigned
 * before the inherited show call, and each later showDialog call replaces them for whichever
 * dialog is created next.
 */
package com.norsafen.pingtune.legacyui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.view.WindowManager;

import com.norsafen.pingtune.prod.R;

import unnamed.DismissClickListener;
import unnamed.OkClickListener;

public class MessageDialogFragment extends BaseDialogFragment {
    /**
     * Dialog content is kept in static fields rather than in arguments or instance state, so every
     * instance shares it and each showDialog call overwrites it.
     */
    protected static String title;
    protected static String message;
    protected static String positiveButtonText;
    protected static String negativeButtonText;
    protected static DialogInterface.OnClickListener positiveClickListener;
    protected static DialogInterface.OnClickListener negativeClickListener;

    /**
     * Gives a single positive button with the hard-coded label "OK" and a DismissClickListener,
     * and no negative button.
     */
    public static BaseDialogFragment showDialog(FragmentManager fragmentManager,
                                                String title,
                                                String message,
                                                boolean cancelable) {
        return showDialog(fragmentManager, title, message, "OK", null,
                new DismissClickListener(),
                null, cancelable);
    }

    /**
     * Takes the positive label from R.string.ok and passes 0 as the negative id, which the next
     * overload turns into a null label, so no negative button is added.
     */
    public static BaseDialogFragment showDialog(FragmentManager fragmentManager,
                                                Context context,
                                                int titleResId,
                                                int messageResId,
                                                boolean cancelable) {
        return showDialog(fragmentManager, context, titleResId, messageResId, R.string.ok, 0,
                new OkClickListener(), null, cancelable);
    }

    /**
     * Title and message ids are always looked up, but a button id of 0 gives a null label, and
     * onCreateDialog skips any button whose label or listener is null. For example,
     * positiveButtonTextResId 0 with a non-null listener still shows no positive button.
     */
    public static BaseDialogFragment showDialog(FragmentManager fragmentManager,
                                                Context context,
                                                int titleResId,
                                                int messageResId,
                                                int positiveButtonTextResId,
                                                int negativeButtonTextResId,
                                                DialogInterface.OnClickListener positiveClickListener,
                                                DialogInterface.OnClickListener negativeClickListener,
                                                boolean cancelable) {
        final Resources resources = context.getResources();
        return showDialog(
                fragmentManager,
                resources.getString(titleResId),
                resources.getString(messageResId),
                positiveButtonTextResId != 0 ?
                        (String) context.getResources().getText(positiveButtonTextResId)
                        : null,
                negativeButtonTextResId != 0 ?
                        (String) context.getResources().getText(negativeButtonTextResId)
                        : null,
                positiveClickListener,
                negativeClickListener,
                cancelable);
    }

    public static BaseDialogFragment showDialog(FragmentManager fragmentManager,
                                                String title,
                                                String message,
                                                String positiveButtonText,
                                                String negativeButtonText,
                                                DialogInterface.OnClickListener positiveClickListener,
                                                DialogInterface.OnClickListener negativeClickListener,
                                                boolean cancelable) {
        // Dismisses the current dialog first, but only when it is visible (see hideDialog below).
        hideDialog();

        // The new fragment goes into the inherited static dialogFragment slot, which both
        // hideDialog and the inherited show call act on.
        dialogFragment = new MessageDialogFragment();
        // These assignments must come before the show call because onCreateDialog reads them when
        // the dialog is built.
        MessageDialogFragment.title = title;
        MessageDialogFragment.message = message;
        MessageDialogFragment.positiveButtonText = positiveButtonText;
        MessageDialogFragment.negativeButtonText = negativeButtonText;
        MessageDialogFragment.positiveClickListener = positiveClickListener;
        MessageDialogFragment.negativeClickListener = negativeClickListener;

        // Hands off to the inherited two-argument showDialog, passing the cancelable flag along.
        showDialog(fragmentManager, cancelable);

        return dialogFragment;
    }

    /**
     * Calls the inherited hide only when a fragment exists and is visible; a fragment that is not
     * visible is left as it is.
     */
    public static void hideDialog() {
        if ((dialogFragment != null) && (dialogFragment.isVisible())) BaseDialogFragment.hideDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Title, message and buttons all come from the static fields set by the most recent
        // showDialog call.
        builder.setTitle(title);
        builder.setMessage(message);
        // The inherited isCancealable flag is applied to the builder here and to the fragment
        // below, because a DialogFragment's own cancelable setting decides whether back press
        // cancels the shown dialog.
        builder.setCancelable(isCancealable);

        // A button is added only when both its label and its listener are non-null, so a label
        // without a listener, or a listener without a label, drops that button.
        if ((positiveButtonText != null) && (positiveClickListener != null)) {
            builder.setPositiveButton(positiveButtonText, positiveClickListener);
        }

        if ((negativeButtonText != null) && (negativeClickListener != null)) {
            builder.setNegativeButton(negativeButtonText, negativeClickListener);
        }

        AlertDialog dialog = builder.create();

        // Window feature and fullscreen flags are set on the created dialog before it is shown.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setCancelable(isCancealable);

        return dialog;
    }
}
