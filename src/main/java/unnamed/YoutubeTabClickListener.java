/*
 * Switches the music results to the YouTube tab and searches there.
 */
package unnamed;

import android.view.View;

import com.norsafen.pingtune.fragment.MusicResultsFragment;

/**
 * Selects the YouTube tab and searches YouTube.
 */
public class YoutubeTabClickListener implements View.OnClickListener {
    final MusicResultsFragment fragment;

    public YoutubeTabClickListener(MusicResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The last-tab choice is stored statically, so it applies beyond this fragment instance.
        MusicResultsFragment.setLastTab("youtube");
        MusicResultsFragment.getYoutubeTab(fragment).setSelectedState(true);
        MusicResultsFragment.getSoundcloudTab(fragment).setSelectedState(false);
        // Search runs after the tab states are updated, with the same source key that was stored.
        MusicResultsFragment.performSearchFor(fragment, "youtube");
    }
}
