/*
 * Shows all stored phone numbers in a PhoneNumbersFragment that is fed by loader 1 through
 * loaderCallbacks. onCreate adds or recovers the fragment and starts the loader. It attaches no
 * message listener to the fragment.
 */
package com.norsafen.pingtune.contactsdb.testui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.contactsdb.ContactsDatabaseHelper;
import com.norsafen.pingtune.legacyui.BaseActivity;

import unnamed.PhoneNumbersLoaderCallbacks;

public class PhoneNumbersActivity extends BaseActivity {

    private ContactsDatabaseHelper dbHelper;
    private PhoneNumbersFragment fragment;
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new PhoneNumbersLoaderCallbacks(this);

    public static PhoneNumbersFragment getFragment(PhoneNumbersActivity phoneNumbersActivity) {
        return phoneNumbersActivity.fragment;
    }

    public static void start(Context context) {
        context.startActivity(build(context));
    }

    public static Intent build(Context context) {
        return new Intent(context, PhoneNumbersActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dbHelper = PingTuneApplication.get(ContactsDatabaseHelper.class);

        // Only a fresh start adds the fragment; after recreation it is recovered by the same "cf"
        // tag that was used when adding it.
        if (savedInstanceState == null) {
            fragment = PhoneNumbersFragment.newInstance();
            displayFragment(fragment, false, false, "cf");
        } else {
            fragment = (PhoneNumbersFragment) getSupportFragmentManager().findFragmentByTag("cf");
        }

        // After recreation, initLoader reuses the existing loader with id 1 instead of creating a
        // new one.
        getSupportLoaderManager().initLoader(1, null, loaderCallbacks);
    }

}
