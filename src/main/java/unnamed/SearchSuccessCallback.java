/*
 * Volley listener for the music search's JSON array answer; the response becomes a list of songs,
 * which the fragment stores and the results list shows through a new adapter.
 */
package unnamed;

import android.widget.ListView;

import com.android.volley.Response;
import com.norsafen.pingtune.adapter.SearchListAdapter;
import com.norsafen.pingtune.fragment.MusicResultsFragment;
import com.norsafen.pingtune.legacyui.fragments.ProgressDialogFragment;
import com.norsafen.pingtune.model.legacy.Song;
import com.norsafen.pingtune.network.request.MusicSearchRequest;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Shows the search's songs in the results list, or the no-results view when there are none, and the
 * source tabs.
 */
public class SearchSuccessCallback implements Response.Listener<JSONArray> {
    final MusicResultsFragment fragment;

    public SearchSuccessCallback(MusicResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONArray response) {
        ProgressDialogFragment.hideDialog();
        ArrayList<Song> songs = MusicSearchRequest.digestResponse(response);
        // The fragment keeps the same list object that the new adapter shows.
        MusicResultsFragment.setSongs(fragment, songs);
        if (songs.isEmpty()) {
            MusicResultsFragment.showNoResults(fragment);
        } else {
            MusicResultsFragment.hideNoResults(fragment);
        }
        // The tabs show after any search, so a term missing from one source can be tried in the other.
        MusicResultsFragment.showSources(fragment);
        ListView resultsListView = MusicResultsFragment.getResultsListView(fragment);
        // The adapter is built on the list view's context and the songs; whatever setSearchAdapter
        // returns is what the list view gets.
        resultsListView.setAdapter(MusicResultsFragment.setSearchAdapter(fragment,
                new SearchListAdapter(resultsListView.getContext(), songs)));
        // Cleared here and in SearchErrorCallback, so the stored request is null after either
        // outcome.
        MusicResultsFragment.setSearchRequest(fragment, null);
    }
}
