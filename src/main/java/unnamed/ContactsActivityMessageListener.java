/*
 * Carries out the contact list fragment's button messages in the host activity. Adding goes
 * straight to the activity's database helper, and showing all numbers starts the phone-number list
 * activity.
 */
package unnamed;

import com.norsafen.pingtune.contactsdb.testui.ContactsActivity;
import com.norsafen.pingtune.contactsdb.testui.ContactsFragment;
import com.norsafen.pingtune.contactsdb.testui.PhoneNumbersActivity;
import com.norsafen.pingtune.framework.FragmentCommunication$FragmentMessageListener;

/**
 * Handles the contact list's buttons: ADD stores a generated contact (the list follows through
 * its loader), SHOW_ALL_NUMBERS opens the phone-number list.
 */
public class ContactsActivityMessageListener implements FragmentCommunication$FragmentMessageListener<ContactsFragment.FragmentMessage> {
    final ContactsActivity activity;

    public ContactsActivityMessageListener(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void messageFromFragment(ContactsFragment.FragmentMessage message) {
        switch (message) {
            case ADD:
                // The list is not touched here.
                ContactsActivity.getDbHelper(activity).addNewRandomContact();
                break;
            case SHOW_ALL_NUMBERS:
                // The contacts activity is not finished, so it stays open under the number list.
                PhoneNumbersActivity.start(activity);
                break;
        }
    }
}
