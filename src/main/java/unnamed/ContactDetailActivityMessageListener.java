/*
 * Sends each message from the contact detail fragment to its action in the host activity. The
 * fragment is looked up from the activity when each message arrives, so the contact and database
 * helper in use are the current ones. A null message throws a NullPointerException, as any enum
 * switch does.
 */
package unnamed;

import com.norsafen.pingtune.contactsdb.testui.ContactDetailActivity;
import com.norsafen.pingtune.contactsdb.testui.ContactDetailFragment;
import com.norsafen.pingtune.contactsdb.testui.ContactNumberDetailActivity;
import com.norsafen.pingtune.framework.FragmentCommunication$FragmentMessageListener;
import com.norsafen.pingtune.model.PhoneNumber2;

/**
 * SAVE writes the form to the database, DELETE_PERSON deletes the contact and closes the screen,
 * VIEW_NUMBER opens the contact's preferred number (the one chosen in the phone spinner).
 */
public class ContactDetailActivityMessageListener implements FragmentCommunication$FragmentMessageListener<ContactDetailFragment.FragmentMessage> {
    /**
     * This is the only state the listener keeps. The fragment is read from it for each message and
     * never cached.
     */
    final ContactDetailActivity activity;

    public ContactDetailActivityMessageListener(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void messageFromFragment(ContactDetailFragment.FragmentMessage message) {
        ContactDetailFragment fragment = ContactDetailActivity.getFragment(activity);
        switch (message) {
            case SAVE:
                fragment.save();
                break;
            case DELETE_PERSON:
                // The contact is deleted through the fragment's helper before the activity
                // finishes, while the fragment and its contact can still be reached.
                ContactDetailFragment.getDbHelper(fragment).deleteContact(ContactDetailFragment.getContact(fragment));
                activity.finish();
                break;
            case VIEW_NUMBER:
                PhoneNumber2 phone = ContactDetailFragment.getContact(fragment).getPreferredPhone();
                // A contact without numbers has nothing to show.
                if (phone != null) {
                    // The number screen gets only the number's database id.
                    ContactNumberDetailActivity.start(activity, phone.getDbId());
                }
                break;
        }
    }
}
