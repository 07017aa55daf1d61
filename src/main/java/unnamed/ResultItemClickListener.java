/*
 * Item click handler of the music results list: the tapped row's position indexes the fragment's
 * song list, and that song is started in the player.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.norsafen.pingtune.fragment.MusicResultsFragment;

/**
 * Tapping a result opens it in the player.
 */
public class ResultItemClickListener implements AdapterView.OnItemClickListener {
    final MusicResultsFragment fragment;

    public ResultItemClickListener(MusicResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MusicResultsFragment.startPlayerFor(fragment, MusicResultsFragment.getSongs(fragment).get(position));
    }
}
