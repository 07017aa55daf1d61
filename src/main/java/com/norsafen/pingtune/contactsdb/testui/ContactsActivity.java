/*
 * Shows the list of stored contacts in a ContactsFragment that is fed through a cursor loader.
 * onCreate fetches the database helper, adds or recovers the fragment, attaches this activity's
 * message listener, and then starts loader 1 with loaderCallbacks. The static accessors let the
 * listener and callback classes reach the private fragment and helper.
 */
package com.norsafen.pingtune.contactsdb.testui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.contactsdb.ContactsDatabaseHelper;
import com.norsafen.pingtune.framework.FragmentCommunication$FragmentMessageListener;
import com.norsafen.pingtune.legacyui.BaseActivity;

import unnamed.ContactsActivityLoaderCallbacks;
import unnamed.ContactsActivityMessageListener;

public class ContactsActivity extends BaseActivity {

    private ContactsDatabaseHelper dbHelper;
    private ContactsFragment fragment;
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new ContactsActivityLoaderCallbacks(this);

    private final FragmentCommunication$FragmentMessageListener<ContactsFragment.FragmentMessage> messageListener = new ContactsActivityMessageListener(this);

    public static ContactsFragment getFragment(ContactsActivity contactsActivity) {
        return contactsActivity.fragment;
    }

    public static ContactsDatabaseHelper getDbHelper(ContactsActivity contactsActivity) {
        return contactsActivity.dbHelper;
    }

    public static void start(Context context) {
        context.startActivity(build(context));
    }

    public static Intent build(Context context) {
        return new Intent(context, ContactsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dbHelper = PingTuneApplication.get(ContactsDatabaseHelper.class);

        // Only a fresh start adds the fragment; after recreation it is recovered by the same "cf"
        // tag.
        if (savedInstanceState == null) {
            fragment = ContactsFragment.newInstance();
            displayFragment(fragment, false, false, "cf");
        } else {
            fragment = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("cf");
        }

        fragment.setMessageListener(messageListener);
        // When a loader with id 1 already exists, for example after recreation, initLoader reuses
        // it instead of starting a new one.
        getSupportLoaderManager().initLoader(1, null, loaderCallbacks);
    }

}
