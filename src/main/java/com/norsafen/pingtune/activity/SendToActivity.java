/*
 * Hosts the single SendToFragment that does the sending. On a first create the intent's extras are
 * copied into the fragment's arguments; after recreation the fragment manager's copy is found
 * again by its tag. In both cases the activity registers itself as the fragment's message
 * listener, since that link is not restored. The only message it acts on is SEND, which hides the
 * keyboard; the result and finish are the fragment's own.
 */
package com.norsafen.pingtune.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.norsafen.pingtune.fragment.SendToFragment;
import com.norsafen.pingtune.fragment.SendToFragment$FragmentMessage;
import com.norsafen.pingtune.framework.FragmentCommunication$FragmentMessageListener;
import com.norsafen.pingtune.legacyui.BaseActivity;
import com.norsafen.pingtune.prod.R;

/**
 * The send screen, started for a result by MusicPlayerActivity. Its extras (ping_message,
 * message_id, lower_bound, upper_bound, exclusive, available_for_milli_sec, source, remote_id)
 * become SendToFragment's arguments; the fragment reads media_title from this intent. The search
 * drop-down filters the contacts and the main button sends. On a sent ping the fragment finishes
 * this activity with RESULT_OK and the ping's bundle (ping_id, ping_short_url, conversation_id).
 */
public class SendToActivity extends BaseActivity
        implements FragmentCommunication$FragmentMessageListener<SendToFragment$FragmentMessage> {
    /**
     * The tag joins the first display to the lookup after recreation; both must use the same
     * value.
     */
    private static final String FRAGMENT_TAG = "st";

    /**
     * Kept so that setMessageListener can be called on whichever instance the container holds.
     */
    private SendToFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.send_to_title);
        setHasSearchDropDown(true);

        // After recreation the fragment manager restores the fragment with its arguments.
        if (savedInstanceState == null) {
            fragment = SendToFragment.newInstance();
            if (getIntent().getExtras() != null) {
                // new Bundle(extras) copies the extras, so the fragment's arguments are not the
                // intent's own bundle. An intent without extras leaves the fragment with no
                // arguments.
                fragment.setArguments(new Bundle(getIntent().getExtras()));
            }
            displayFragment(fragment, false, false, FRAGMENT_TAG);
        } else {
            // This relies on the fragment having been added under FRAGMENT_TAG on the first
            // create.
            fragment = (SendToFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }
        // Run on both branches, because the listener link is not saved with the fragment.
        fragment.setMessageListener(this);
    }

    /**
     * A search item that opens and closes the search drop-down (BaseActivity handles it).
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item uses the R.id.action_search id, which is what lets BaseActivity recognise it
        // and toggle the drop-down.
        MenuItem searchItem = menu.add(Menu.NONE, R.id.action_search, Menu.NONE, android.R.string.search_go);
        searchItem.setIcon(android.R.drawable.ic_menu_search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void messageFromFragment(SendToFragment$FragmentMessage message) {
        // Messages other than SEND are ignored; the keyboard is hidden once sending begins.
        if (message == SendToFragment$FragmentMessage.SEND) {
            hideSoftKeyboard();
        }
    }
}
