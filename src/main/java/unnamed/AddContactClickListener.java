/*
 * Forwards a click on the attached view to the contacts fragment's listener as an ADD message.
 */
package unnamed;

import android.view.View;

import com.norsafen.pingtune.contactsdb.testui.ContactsFragment;
import com.norsafen.pingtune.contactsdb.testui.ContactsFragment.FragmentMessage;

public class AddContactClickListener implements View.OnClickListener {
    final ContactsFragment fragment;

    public AddContactClickListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored, so every click sends the same message.
        fragment.fragmentCommunication.sendMessageToListener(FragmentMessage.ADD);
    }
}
