/*
 * Hosts one ContactDetailFragment for the contact whose database id arrives in the launching
 * Intent. start and build are the entry points, and they store that id under the fragment's extra
 * key. onCreate reads the id back, adds or recovers the fragment, and attaches this activity's
 * message listener so that messages from the fragment reach the activity.
 */
package com.norsafen.pingtune.contactsdb.testui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.contactsdb.ContactsDatabaseHelper;
import com.norsafen.pingtune.framework.FragmentCommunication$FragmentMessageListener;
import com.norsafen.pingtune.legacyui.BaseActivity;
import com.norsafen.pingtune.model.Person2;

import unnamed.ContactDetailActivityMessageListener;

public class ContactDetailActivity extends BaseActivity {

    private ContactsDatabaseHelper dbHelper;
    private long contactId;
    private Person2 contact;
    private ContactDetailFragment fragment;

    private final FragmentCommunication$FragmentMessageListener<ContactDetailFragment.FragmentMessage> messageListener = new ContactDetailActivityMessageListener(this);

    /**
     * Static accessor that lets outside classes reach the private fragment field; it stays null
     * until onCreate has run.
     */
    public static ContactDetailFragment getFragment(ContactDetailActivity contactDetailActivity) {
        return contactDetailActivity.fragment;
    }

    public static void start(Context context, long cdbId) {
        context.startActivity(build(context, cdbId));
    }

    public static Intent build(Context context, long cdbId) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra(ContactDetailFragment.EXTRA_CONTACT_DB_ID, cdbId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dbHelper = PingTuneApplication.get(ContactsDatabaseHelper.class);
        // When the activity is launched through start or build, the extra is always present, so
        // getExtras() returns a Bundle here.
        contactId = getIntent().getExtras().getLong(ContactDetailFragment.EXTRA_CONTACT_DB_ID);
        contact = dbHelper.getContact(contactId);

        // Only a fresh start adds a new fragment. After recreation the fragment manager has
        // already restored it, so it is looked up by the same "cdf" tag that was used when adding
        // it.
        if (savedInstanceState == null) {
            fragment = ContactDetailFragment.newInstance(contactId);
            displayFragment(fragment, false, false, "cdf");
        } else {
            fragment = (ContactDetailFragment) getSupportFragmentManager().findFragmentByTag("cdf");
        }

        // The listener is attached again on every onCreate because each activity instance creates
        // its own listener object.
        fragment.setMessageListener(messageListener);
    }

}
