/*
 * Shows music search results with YouTube and SoundCloud tabs. The newInstance arguments give a
 * starting search term and a reply-with-song flag. onCreateView binds views and attaches listener
 * objects that receive this fragment, then runs a first YouTube search. Those objects and the
 * search callbacks reach the fragment's fields through the static accessors. performSearch cancels
 * any earlier MusicSearchRequest before starting a new one. A tapped result opens
 * MusicPlayerActivity; in reply mode it is started for a result, which onActivityResult hands to
 * the host activity before finishing it. The selected tab lives in a static lastTab, copied to and
 * from the "last_tab" preference on resume and pause.
 */
package com.norsafen.pingtune.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.activity.MusicPlayerActivity;
import com.norsafen.pingtune.adapter.SearchListAdapter;
import com.norsafen.pingtune.analytics.Analytics;
import com.norsafen.pingtune.api.NetworkManager;
import com.norsafen.pingtune.customviews.SearchLayout;
import com.norsafen.pingtune.customviews.TabImageButton;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.legacyui.BaseActivity;
import com.norsafen.pingtune.legacyui.fragments.ProgressDialogFragment;
import com.norsafen.pingtune.model.legacy.Song;
import com.norsafen.pingtune.musicplayer.MediaType;
import com.norsafen.pingtune.network.request.MusicSearchRequest;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.storage.SharedPreferencesRepository;
import com.norsafen.pingtune.utils.CustomFontUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import unnamed.CloseImageClickListener;
import unnamed.ResultItemClickListener;
import unnamed.ResultsEditorActionListener;
import unnamed.SearchErrorCallback;
import unnamed.SearchSuccessCallback;
import unnamed.SearchTextWatcher2;
import unnamed.SoundcloudTabClickListener;
import unnamed.YoutubeTabClickListener;

public class MusicResultsFragment extends Fragment {
    public static final String EXTRA_REPLY_WITH_SONG_TYPE = "rst";
    /**
     * Key for the search term both in the arguments and in saved instance state.
     */
    public static final String EXTRA_SEARCH_TERM = "st";

    /**
     * Static, so every instance of this class in the process shares one selected-tab value.
     */
    private static String lastTab;

    private SharedPreferencesRepository preferences;

    private EditText searchEditText;
    private ListView resultsListView;
    private TabImageButton youtubeTab;
    private TabImageButton soundcloudTab;

    private ViewGroup noResultsView;
    private ViewGroup searchPromptView;

    private View sourcesView;
    private View closeView;
    private ImageView closeImageView;

    private SearchListAdapter searchAdapter;
    private ArrayList<Song> songs;

    /**
     * The request last started, kept so the next search can cancel it.
     */
    private MusicSearchRequest searchRequest;

    private MusicResultsListener listener;

    /**
     * Read from the arguments. It decides whether the player is started for a result and how the
     * prompt and close views start out.
     */
    private boolean replyWithSong;
    private String searchTerm;

    public interface MusicResultsListener {
        void onEmptySearchField();
        void onExitSearchResults();
    }

    public static EditText getSearchEditText(MusicResultsFragment fragment) {
        return fragment.searchEditText;
    }

    /**
     * Like the other setters here, returns the value it assigned.
     */
    public static SearchListAdapter setSearchAdapter(MusicResultsFragment fragment, SearchListAdapter searchAdapter) {
        fragment.searchAdapter = searchAdapter;
        return searchAdapter;
    }

    public static MusicSearchRequest setSearchRequest(MusicResultsFragment fragment, MusicSearchRequest searchRequest) {
        fragment.searchRequest = searchRequest;
        return searchRequest;
    }

    public static String getLastTab() {
        return lastTab;
    }

    /**
     * Does not write preferences; onPause does that.
     */
    public static String setLastTab(String tab) {
        MusicResultsFragment.lastTab = tab;
        return tab;
    }

    public static ArrayList<Song> setSongs(MusicResultsFragment fragment, ArrayList<Song> songs) {
        fragment.songs = songs;
        return songs;
    }

    public static void startPlayerFor(MusicResultsFragment fragment, Song song) {
        fragment.startPlayer(song);
    }

    public static void performSearchFor(MusicResultsFragment fragment, String source) {
        fragment.performSearch(source);
    }

    public static boolean isReplyWithSong(MusicResultsFragment fragment) {
        return fragment.replyWithSong;
    }

    public static void hideNoResults(MusicResultsFragment fragment) {
        fragment.hideNoResultsView();
    }

    public static void hideSources(MusicResultsFragment fragment) {
        fragment.hideSourcesView();
    }

    public static void showPrompt(MusicResultsFragment fragment) {
        fragment.showPromptView();
    }

    public static MusicResultsListener getListener(MusicResultsFragment fragment) {
        return fragment.listener;
    }

    public static TabImageButton getYoutubeTab(MusicResultsFragment fragment) {
        return fragment.youtubeTab;
    }

    public static TabImageButton getSoundcloudTab(MusicResultsFragment fragment) {
        return fragment.soundcloudTab;
    }

    public static void showSources(MusicResultsFragment fragment) {
        fragment.showSourcesView();
    }

    public static ArrayList<Song> getSongs(MusicResultsFragment fragment) {
        return fragment.songs;
    }

    public static String getSearchTerm(MusicResultsFragment fragment) {
        return fragment.searchTerm;
    }

    public static SearchListAdapter getSearchAdapter(MusicResultsFragment fragment) {
        return fragment.searchAdapter;
    }

    public static ListView getResultsListView(MusicResultsFragment fragment) {
        return fragment.resultsListView;
    }

    public static void showNoResults(MusicResultsFragment fragment) {
        fragment.showNoResultsView();
    }

    public static MusicResultsFragment newInstance(String searchTerm, boolean replyWithSong) {
        MusicResultsFragment fragment = new MusicResultsFragment();

        Bundle args = new Bundle();
        args.putBoolean(EXTRA_REPLY_WITH_SONG_TYPE, replyWithSong);
        args.putString(EXTRA_SEARCH_TERM, searchTerm);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * With an empty term, the first search starts nothing unless the field already holds text.
     */
    public static MusicResultsFragment newInstance(boolean replyWithSong) {
        return newInstance("", replyWithSong);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement MusicResultsListener.
        listener = (MusicResultsListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = PingTuneApplication.get(SharedPreferencesRepository.class);

        Bundle args = getArguments();
        // Expects arguments from newInstance; getArguments() returns null for a fragment created
        // without them.
        replyWithSong = args.getBoolean(EXTRA_REPLY_WITH_SONG_TYPE);
        searchTerm = args.getString(EXTRA_SEARCH_TERM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_results, null);

        resultsListView = (ListView) view.findViewById(R.id.music_results_ListView);

        noResultsView = (ViewGroup) view.findViewById(R.id.music_search_no_results);
        searchPromptView = (ViewGroup) view.findViewById(R.id.music_results_search_prompt_RelativeLayout);

        closeView = view.findViewById(R.id.music_results_close_LinearLayout);
        closeImageView = (ImageView) view.findViewById(R.id.music_results_close_ImageView);
        // The close view is shown only in reply mode, through showCloseButton.
        closeImageView.setOnClickListener(new CloseImageClickListener(this));

        searchEditText = (EditText) view.findViewById(R.id.search_edittext);
        TextView searchToSendTextView = (TextView) view.findViewById(R.id.search_music_to_send);
        searchToSendTextView.setTypeface(CustomFontUtils.typeFaceBold);

        sourcesView = view.findViewById(R.id.music_results_sources_LinearLayout);

        // Must run before the first search: it puts searchTerm into the field, and performSearch
        // reads the field first.
        setupSearchField(view);
        setupSourceTabs(view);
        // initial search
        performSearch("youtube");

        CustomFontUtils.setupChildTextViewFonts((ViewGroup) view);

        // In reply mode the field takes focus and the close button shows. When a non-empty term
        // was saved, the prompt is hidden and the source tabs shown; otherwise the reverse.
        // Outside reply mode these views keep their layout visibility.
        if (replyWithSong) {
            SearchLayout searchLayout = (SearchLayout) view.findViewById(R.id.music_results_SearchLayout);
            searchLayout.setUseBackToDismissKeyBoard(false);
            searchEditText.requestFocus();
            showCloseButton();
            // if restoring
            if (savedInstanceState != null) {
                String savedSearchTerm = savedInstanceState.getString(EXTRA_SEARCH_TERM);
                // restore search results
                if (savedSearchTerm != null && savedSearchTerm.length() > 0) {
                    hidePromptView();
                    showSourcesView();
                } else { // or reset view
                    showPromptView();
                    hideSourcesView();
                }
            } else {
                // or reset view
                showPromptView();
                hideSourcesView();
            }
        }

        // Runs a second time: it looks up the tabs again, replaces their click listeners, sets
        // lastTab back to "youtube" and selects the YouTube tab.
        setupSourceTabs(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Replaces the "youtube" set in onCreateView with the stored tab. For any other stored
        // value, lastTab becomes "youtube" and is saved, and the tab states stay as
        // setupSourceTabs left them, with YouTube selected.
        lastTab = preferences.getStringFromPreferences("last_tab");

        if (lastTab.equals("youtube")) {
            youtubeTab.setSelectedState(true);
            soundcloudTab.setSelectedState(false);
        } else if (lastTab.equals("soundcloud")) {
            soundcloudTab.setSelectedState(true);
            youtubeTab.setSelectedState(false);
        } else {
            lastTab = "youtube";
            preferences.saveKeyValue("last_tab", lastTab);
        }

        Analytics.event(getActivity(), "Music Results");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves the tab on every pause; the listener hears only when the user leaves the results
        // (not when the player opens over them).
        preferences.saveKeyValue("last_tab", lastTab);

        ((BaseActivity) getActivity()).hideSoftKeyboard();
        if (isRemoving() || getActivity().isFinishing())
            listener.onExitSearchResults();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // state restoration
        if (searchEditText != null) {
            // Saves the field's current text under the same key the restore branch in onCreateView
            // reads.
            Editable editable = searchEditText.getText();
            if (editable != null) {
                String currentTerm = editable.toString();
                outState.putString(EXTRA_SEARCH_TERM, currentTerm);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does not check requestCode. Any result, including the player's request 72, is passed to
        // the host activity with its data, and the activity finishes.
        getActivity().setResult(resultCode, data);
        getActivity().finish();
    }

    private void setupSearchField(View rootView) {
        // set pre-search text if it exists
        if (searchTerm != null && searchTerm.length() > 0) {
            // An empty or null term leaves the field as it is.
            searchEditText.setText(searchTerm);
        }

        // The watcher gets the root view as well as this fragment.
        searchEditText.addTextChangedListener(new SearchTextWatcher2(this, rootView));
        searchEditText.setOnEditorActionListener(new ResultsEditorActionListener(this));
    }

    private void setupSourceTabs(View rootView) {
        youtubeTab = (TabImageButton) rootView.findViewById(R.id.music_results_youtube_TabImageButton);
        youtubeTab.setImageResources(R.drawable.youtube, R.drawable.youtube_selected);
        youtubeTab.setBackgroundResources(R.drawable.source_type_background, R.drawable.source_type_background_selected);

        soundcloudTab = (TabImageButton) rootView.findViewById(R.id.music_results_soundcloud_TabImageButton);
        soundcloudTab.setImageResources(R.drawable.soundcloud, R.drawable.soundcloud_selected);
        soundcloudTab.setBackgroundResources(R.drawable.source_type_background, R.drawable.source_type_background_selected);

        // Each call resets the selection to YouTube, whatever was selected before.
        lastTab = "youtube";
        youtubeTab.setSelectedState(true);
        soundcloudTab.setSelectedState(false);

        youtubeTab.setOnClickListener(new YoutubeTabClickListener(this));

        soundcloudTab.setOnClickListener(new SoundcloudTabClickListener(this));
    }

    private void showNoResultsView() {
        // The no-results view and the prompt are never shown together; both show and hide of
        // no-results hide the prompt.
        hidePromptView();
        noResultsView.setVisibility(View.VISIBLE);
    }

    private void hideNoResultsView() {
        hidePromptView();
        noResultsView.setVisibility(View.GONE);
    }

    private void showPromptView() {
        searchPromptView.setVisibility(View.VISIBLE);
    }

    private void hidePromptView() {
        searchPromptView.setVisibility(View.GONE);
    }

    private void hideSourcesView() {
        sourcesView.setVisibility(View.GONE);
    }

    private void showSourcesView() {
        sourcesView.setVisibility(View.VISIBLE);
    }

    private void showCloseButton() {
        closeView.setVisibility(View.VISIBLE);
    }

    private void startPlayer(Song song) {
        Intent videoIntent = new Intent(getActivity(), MusicPlayerActivity.class);
        // Any source other than "youtube" maps to SOUNDCLOUD.
        videoIntent.putExtra("media_type", (song.getSource().equals("youtube")) ? MediaType.YOUTUBE : MediaType.SOUNDCLOUD);
        videoIntent.putExtra("media_remote_id", song.getRemote_id());
        videoIntent.putExtra("media_url", song.getMedia_url());
        videoIntent.putExtra("media_title", song.getTitle());
        videoIntent.putExtra("artwork_url", song.getArtwork_url());
        final double playbackPosition = 0.0;
        videoIntent.putExtra("lower_bound", playbackPosition);
        // Bounds run from 0 to the song's duration, so the player gets the whole track.
        videoIntent.putExtra("upper_bound", (double) song.getDuration());
        // no result is expected from the player unless replying with a song
        videoIntent.putExtra("nr", !replyWithSong);
        videoIntent.putExtra("exclusive", song.exclusive);
        // The long literal makes the product long before multiplying: 86400 seconds gives
        // 86,400,000 ms without int overflow.
        videoIntent.putExtra("available_for_milli_sec", song.availableForSec * 1000L);

        if (replyWithSong) {
            // Started from the fragment so the result returns to this fragment's onActivityResult.
            startActivityForResult(videoIntent, 72);
        } else {
            // Started from the activity, so no result comes back here.
            getActivity().startActivity(videoIntent);
        }

    }

    private void performSearch(String source) {
        SearchSuccessCallback successListener = new SearchSuccessCallback(this);
        SearchErrorCallback errorListener = new SearchErrorCallback(this);

        // only youtube and soundcloud are valid sources
        if (!source.equals("youtube") && !source.equals("soundcloud"))
            throw new RuntimeException("The search source isn't valid, the search source was "+source);

        // The item-click listener is set again on every search, including one that returns early.
        resultsListView.setOnItemClickListener(new ResultItemClickListener(this));

        // Text in the field wins over the stored term. With argument "rock" and field "jazz", the
        // search is for "jazz" and searchTerm becomes "jazz". An empty field falls back to the
        // last searchTerm.
        String currentTerm = searchEditText.getText().toString();
        if (currentTerm != null && currentTerm.length() > 0)
            searchTerm = currentTerm;
        // With no term, it returns before the progress dialog shows and before any earlier request
        // is cancelled.
        if (searchTerm == null || searchTerm.equals(""))
            return;

        // show loading
        ProgressDialogFragment.showDialog(getFragmentManager());


        // Cancels the earlier request so its callbacks don't compete with the new search.
        if (searchRequest != null)
            searchRequest.cancel();
        try {
            // If the constructor throws UnsupportedEncodingException, the stack trace is printed,
            // no new request starts, and searchRequest still refers to the cancelled one.
            searchRequest = new MusicSearchRequest(searchTerm, source, successListener, errorListener,
                    new NetworkGateway<>(PingTuneApplication.get(NetworkManager.class)));
            searchRequest.startRequest();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
