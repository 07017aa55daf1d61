/*
 * Sends the number detail fragment's messages to the host activity, where SAVE is the only case
 * handled. The fragment is looked up from the activity when the message arrives, so the fragment
 * attached at that moment is the one that saves.
 */
package unnamed;

import com.norsafen.pingtune.contactsdb.testui.ContactNumberDetailActivity;
import com.norsafen.pingtune.contactsdb.testui.ContactNumberDetailFragment;
import com.norsafen.pingtune.framework.FragmentCommunication$FragmentMessageListener;

/**
 * SAVE writes the number's form to the database.
 */
public class ContactNumberDetailActivityMessageListener implements FragmentCommunication$FragmentMessageListener<ContactNumberDetailFragment.FragmentMessage> {
    /**
     * This is the only state the listener keeps. The fragment is never stored here.
     */
    final ContactNumberDetailActivity activity;

    public ContactNumberDetailActivityMessageListener(ContactNumberDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void messageFromFragment(ContactNumberDetailFragment.FragmentMessage message) {
        switch (message) {
            case SAVE:
                ContactNumberDetailActivity.getFragment(activity).save();
                break;
        }
    }
}
