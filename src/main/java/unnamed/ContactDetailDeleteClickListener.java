/*
 * Turns a tap on the contact detail's Delete button into a DELETE_PERSON message on the fragment's
 * communication channel. The deletion itself happens in the listener the host activity registered
 * there.
 */
package unnamed;

import android.view.View;

import com.norsafen.pingtune.contactsdb.testui.ContactDetailFragment;
import com.norsafen.pingtune.contactsdb.testui.ContactDetailFragment.FragmentMessage;

/**
 * Delete button handler: sends FragmentMessage.DELETE_PERSON to the host activity.
 */
public class ContactDetailDeleteClickListener implements View.OnClickListener {
    final ContactDetailFragment fragment;

    public ContactDetailDeleteClickListener(ContactDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.fragmentCommunication.sendMessageToListener(FragmentMessage.DELETE_PERSON);
    }
}
