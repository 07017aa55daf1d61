/*
 * Runs the home screen: it starts on FindMusicFragment, and that fragment's callbacks feed this
 * activity a query, which it turns into a MusicResultsFragment pushed over the search. The menu
 * and the fragments' inbox and friends callbacks share the same two handlers, which start
 * InboxActivity or FindFriendsActivity in regular mode. Push registration runs on every create,
 * before any fragment is shown. The search and results fragments handle their own emptied field
 * and exit, so the activity keeps no state of its own.
 */
package com.norsafen.pingtune.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.contactsdb.testui.ContactsActivity;
import com.norsafen.pingtune.fragment.FindMusicFragment;
import com.norsafen.pingtune.fragment.MusicResultsFragment;
import com.norsafen.pingtune.legacyui.BaseActivity;
import com.norsafen.pingtune.messaging.NotificationDelivery;
import com.norsafen.pingtune.prod.R;

/**
 * The home screen: the music search, then its results on top of it (back returns to the search).
 * Its menu opens the inbox and the friends screen, and the debug item the contacts test screens.
 */
public class MusicSearchActivity extends BaseActivity
        implements FindMusicFragment.FindMusicListener, MusicResultsFragment.MusicResultsListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity's search drop-down and main button are turned off, because the query
        // reaches this screen through onSearchClicked instead.
        setHasSearchDropDown(false);
        setMainButtonVisibility(false);

        // Checks Play services (with its dialog when it can be fixed) and registers for push.
        PingTuneApplication.get(NotificationDelivery.class).init(this);

        // After recreation the fragment manager restores the fragments and the back stack.
        if (savedInstanceState == null) {
            // The search screen is the base of the history: it is not added to the back stack, so
            // back from it leaves the activity.
            displayFragment(new FindMusicFragment(), false, false, "fm");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        // Both menus go into the same Menu, so the debug item always appears next to inbox and
        // friends here.
        getMenuInflater().inflate(R.menu.homedebug, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The inbox and contacts items reuse the fragment callbacks' handlers, so the menu and the
        // fragments open the same screens.
        switch (item.getItemId()) {
            case R.id.action_inbox:
                onInboxClicked();
                return true;
            case R.id.action_contacts:
                onFriendsClicked();
                return true;
            case R.id.action_contacts_debug:
                ContactsActivity.start(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A null query would throw at length(); only an empty one is filtered out.
     */
    @Override
    public void onSearchClicked(String query) {
        // An empty field searches for nothing.
        if (query.length() == 0) {
            return;
        }
        // The keyboard is hidden before the swap so that it does not stay open over the results
        // list.
        hideSoftKeyboard();
        // The results go on the back stack, so one back press pops them and the search shows
        // again, which is why onExitSearchResults has nothing to do.
        displayFragment(MusicResultsFragment.newInstance(query, false), true, true, "mr");
    }

    @Override
    public void onInboxClicked() {
        startActivity(InboxActivity.build(this, InboxActivity.Mode.REGULAR));
    }

    @Override
    public void onFriendsClicked() {
        startActivity(FindFriendsActivity.build(this, FindFriendsActivity.Mode.REGULAR));
    }

    /**
     * The results keep their own search field and prompt, so an emptied field needs nothing here.
     */
    @Override
    public void onEmptySearchField() {
    }

    /**
     * Leaving the results is the back stack's pop, which already shows the search again.
     */
    @Override
    public void onExitSearchResults() {
    }
}
