/*
 * Hosts one ContactNumberDetailFragment for the phone number whose database id arrives in the
 * launching Intent. build stores the id under the fragment's extra key. onCreate reads the id,
 * adds or recovers the fragment, and attaches this activity's message listener to it.
 */
package com.norsafen.pingtune.contactsdb.testui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.contactsdb.ContactsDatabaseHelper;
import com.norsafen.pingtune.framework.FragmentCommunication$FragmentMessageListener;
import com.norsafen.pingtune.legacyui.BaseActivity;

import unnamed.ContactNumberDetailActivityMessageListener;

public class ContactNumberDetailActivity extends BaseActivity {

    private ContactsDatabaseHelper dbHelper;
    private long phoneId;
    private ContactNumberDetailFragment fragment;

    private final FragmentCommunication$FragmentMessageListener<ContactNumberDetailFragment.FragmentMessage> messageListener = new ContactNumberDetailActivityMessageListener(this);

    /**
     * Static accessor to the private fragment field; it is null until onCreate has run.
     */
    public static ContactNumberDetailFragment getFragment(ContactNumberDetailActivity contactNumberDetailActivity) {
        return contactNumberDetailActivity.fragment;
    }

    public static void start(Context context, long pdbId) {
        context.startActivity(build(context, pdbId));
    }

    public static Intent build(Context context, long pdbId) {
        Intent intent = new Intent(context, ContactNumberDetailActivity.class);
        intent.putExtra(ContactNumberDetailFragment.EXTRA_PHONE_DB_ID, pdbId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dbHelper = PingTuneApplication.get(ContactsDatabaseHelper.class);
        // start and build always store this extra, so getExtras() returns a Bundle when the
        // activity is launched through them.
        phoneId = getIntent().getExtras().getLong(ContactNumberDetailFragment.EXTRA_PHONE_DB_ID);

        // Only a fresh start adds the fragment. On recreation the fragment manager has already
        // restored it, so it is looked up by the same "cndf" tag.
        if (savedInstanceState == null) {
            fragment = ContactNumberDetailFragment.newInstance(phoneId);
            displayFragment(fragment, false, false, "cndf");
        } else {
            fragment = (ContactNumberDetailFragment) getSupportFragmentManager().findFragmentByTag("cndf");
        }

        // Attached again on every onCreate because each activity instance owns its own listener
        // object.
        fragment.setMessageListener(messageListener);
    }

}
