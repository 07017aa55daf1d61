package com.norsafen.pingtune.legacyui.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.view.WindowManager;

import com.norsafen.pingtune.customviews.GifMovieView;
import com.norsafen.pingtune.prod.R;

/**
 * Progress dialog
 */
public class ProgressDialogFragment extends BaseDialogFragment {

    /**
     * Show progress dialog
     * If other dialog is already displayed
     * then the old one should be closed
     * and new dialog should be shown
     *
     * Dialog can be cancealable by pressing back button
     * @param fragmentManager FragmentManager
     */
    public static void showDialog(FragmentManager fragmentManager) {
        replaceDialog(fragmentManager, true);
    }

    /**
     * Show progress dialog
     * If other dialog is already displayed
     * then the old one should be closed
     * and new dialog should be shown
     *
     * Dialog can't be cancealable by pressing back button
     * @param fragmentManager FragmentManager
     */
    public static void showBlockingDialog(FragmentManager fragmentManager) {
        replaceDialog(fragmentManager, false);
    }

    /**
     * Only one dialog is tracked at a time, whether message or progress. Any previous one is
     * dropped first. With cancealable false, back press does not dismiss it.
     */
    private static void replaceDialog(FragmentManager fragmentManager,
                                      boolean cancealable) {
        // hide current dialog
        if (dialogFragment != null) {
            if (dialogFragment.isVisible()) BaseDialogFragment.hideDialog();
            // Cleared even when the old fragment is not visible, so it is never reused.
            dialogFragment = null;
        }

        // show new dialog
        dialogFragment = new ProgressDialogFragment();

        showDialog(fragmentManager, cancealable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.dialog_progress);

        // The layout must hold loading_indicator as a GifMovieView, or this cast fails.
        GifMovieView view = (GifMovieView) dialog.findViewById(R.id.loading_indicator);
        view.setMovieResource(R.drawable.loading_indicator);

        // A transparent window background leaves only the loading indicator visible over the
        // screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Keeps the fragment's flag, which DialogFragment applies to the dialog, in step with the
        // requested mode.
        this.setCancelable(isCancealable);
        return dialog;
    }
}
