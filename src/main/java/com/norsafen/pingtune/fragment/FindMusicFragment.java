/*
 * Runs the find-music search screen: its layout holds a search field and a search button, and
 * listener objects given this fragment call doMusicSearch, which passes the typed text to the host
 * activity as a FindMusicListener. Each resume clears the field and opens the soft keyboard
 * through BaseActivity. onStart posts a runnable for the info label after 400 ms, and onStop sets
 * that label's alpha to 0, so it stays invisible until the runnable runs again.
 */
package com.norsafen.pingtune.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norsafen.pingtune.analytics.Analytics;
import com.norsafen.pingtune.customviews.SearchButton;
import com.norsafen.pingtune.legacyui.BaseActivity;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.utils.CustomFontUtils;

import unnamed.SearchButtonClickListener;
import unnamed.SearchEditorActionListener;
import unnamed.SearchInfoFadeRunnable;

public class FindMusicFragment extends Fragment {
    private EditText searchEditText;
    /**
     * Set in onAttach to the host activity; doMusicSearch needs it.
     */
    private FindMusicListener listener;
    private SearchButton searchButton;

    public interface FindMusicListener {
        public void onSearchClicked(String query);
        public void onInboxClicked();
        public void onFriendsClicked();
    }

    /**
     * Returns the field bound in initSearchViews, or null before onCreateView has run.
     */
    public static EditText getSearchEditText(FindMusicFragment fragment) {
        return fragment.searchEditText;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement FindMusicListener.
        listener = (FindMusicListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, layout params on the XML root are not applied.
        View view = inflater.inflate(R.layout.fragment_find_music, null);

        // search fields
        View searchLayout = view.findViewById(R.id.home_search_layout);
        initSearchViews(searchLayout);

        CustomFontUtils.setupChildTextViewFonts((ViewGroup) view);

        return view;
    }

    @Override public void onStart() {
        super.onStart();

        TextView infoTextView = (TextView) getView().findViewById(R.id.search_info_label);
        final int INFO_LABEL_DELAY_MS = 400;
        infoTextView.postDelayed(new SearchInfoFadeRunnable(this, infoTextView), INFO_LABEL_DELAY_MS);
    }

    @Override public void onResume() {
        super.onResume();

        // Clearing on every resume drops the query left from the previous visit before the
        // keyboard opens.
        searchEditText.setText("");
        ((BaseActivity) getActivity()).showSoftKeyboard(searchEditText);

        Analytics.event(getActivity(), "Find Music");
    }

    @Override
    public void onStop() {
        TextView infoTextView = (TextView) getView().findViewById(R.id.search_info_label);
        // Resetting alpha here means the label starts hidden on the next onStart.
        infoTextView.setAlpha(0);
        super.onStop();
    }

    /**
     * Sends the text as it stands, so an empty field gives an empty query.
     */
    public void doMusicSearch(EditText search) {
        listener.onSearchClicked(search.getText().toString());
    }

    private void initSearchViews(View searchLayout) {
        // getDimension returns a float that the cast truncates; getDimensionPixelSize below rounds
        // instead.
        int searchPadding = (int) getResources().getDimension(R.dimen.frontpage_search_padding);
        searchLayout.setPadding(searchPadding, searchPadding, searchPadding, searchPadding);

        int textSize = getResources().getDimensionPixelSize(R.dimen.frontpage_text_size);
        searchEditText = (EditText) searchLayout.findViewById(R.id.search_edittext);
        // The size is already in pixels, so COMPLEX_UNIT_PX stops it from being scaled a second
        // time.
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));

        searchButton = (SearchButton) searchLayout.findViewById(R.id.search_button);
        searchButton.setOnClickListener(new SearchButtonClickListener(this));
    }
}
