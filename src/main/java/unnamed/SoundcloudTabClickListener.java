/*
 * Click listener for MusicResultsFragment's SoundCloud source tab.
 */
package unnamed;

import android.view.View;

import com.norsafen.pingtune.fragment.MusicResultsFragment;

/**
 * Selects the SoundCloud tab and searches SoundCloud.
 */
public class SoundcloudTabClickListener implements View.OnClickListener {
    final MusicResultsFragment fragment;

    public SoundcloudTabClickListener(MusicResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The last tab is stored through a static setter, so the choice is shared by every
        // instance of the fragment; tab states change before the search runs.
        MusicResultsFragment.setLastTab("soundcloud");
        MusicResultsFragment.getSoundcloudTab(fragment).setSelectedState(true);
        MusicResultsFragment.getYoutubeTab(fragment).setSelectedState(false);
        MusicResultsFragment.performSearchFor(fragment, "soundcloud");
    }
}
