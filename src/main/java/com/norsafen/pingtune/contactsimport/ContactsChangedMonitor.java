/*
 * Registers the given observer on the contacts URI as soon as it is constructed;
 * notifyForDescendants is true, so changes under any individual contact URI also trigger it.
 */
package com.norsafen.pingtune.contactsimport;

import android.app.Application;
import android.provider.ContactsContract;

import com.norsafen.pingtune.utils.Affirm;

public class ContactsChangedMonitor {

    public ContactsChangedMonitor(Application application,
            DeviceContactsImporter importer, ContactChangedContentObserver observer) {
        Affirm.notNull(application);
        Affirm.notNull(importer);
        
        // register the content observer
        application.getContentResolver().registerContentObserver(
                ContactsContract.Contacts.CONTENT_URI, true, observer);        
    }
    
}
