/*
 * Starts a device contacts import whenever the contacts provider reports a change, but only while
 * the account has an auth token; otherwise it only logs. The main-looper Handler makes onChange
 * run on the main thread.
 */
package com.norsafen.pingtune.contactsimport;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.utils.L;

public class ContactChangedContentObserver extends ContentObserver {

    private DeviceContactsImporter importer;
    private Account account;

    public static final String TAG = "ContactChangedContentObserver";

    public ContactChangedContentObserver(DeviceContactsImporter importer, Account account) {
        super(new Handler(Looper.getMainLooper()));
        this.importer = importer;
        this.account = account;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (account.isAuthTokenSet()) {
            importer.startImportingContacts();
        } else {
            L.i(TAG, "Observed contact info change, but am not logged in... will not import contacts.");
        }
    }
}
