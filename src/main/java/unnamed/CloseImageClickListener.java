/*
 * Click handler on the reply search's close image, acting on the MusicResultsFragment it holds.
 */
package unnamed;

import android.view.View;

import com.norsafen.pingtune.fragment.MusicResultsFragment;
import com.norsafen.pingtune.legacyui.BaseActivity;

/**
 * Close button of the reply search: hides the keyboard and tells the host to leave the results.
 */
public class CloseImageClickListener implements View.OnClickListener {
    final MusicResultsFragment fragment;

    public CloseImageClickListener(MusicResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((BaseActivity) fragment.getActivity()).hideSoftKeyboard();
        // Runs after the keyboard is hidden; the cast above needs the host activity to be a
        // BaseActivity.
        MusicResultsFragment.getListener(fragment).onExitSearchResults();
    }
}
