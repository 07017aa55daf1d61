/*
 * Turns a tap on the View number button into a VIEW_NUMBER message. The host activity then opens
 * the contact's preferred number, or does nothing when the contact has none.
 */
package unnamed;

import android.view.View;

import com.norsafen.pingtune.contactsdb.testui.ContactDetailFragment;
import com.norsafen.pingtune.contactsdb.testui.ContactDetailFragment.FragmentMessage;

/**
 * View-number button handler: sends FragmentMessage.VIEW_NUMBER to the host activity.
 */
public class ContactDetailViewNumberClickListener implements View.OnClickListener {
    final ContactDetailFragment fragment;

    public ContactDetailViewNumberClickListener(ContactDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.fragmentCommunication.sendMessageToListener(FragmentMessage.VIEW_NUMBER);
    }
}
