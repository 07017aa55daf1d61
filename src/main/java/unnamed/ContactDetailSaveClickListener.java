/*
 * Turns a tap on the contact detail's Save button into a SAVE message on the fragment's channel.
 * The host activity's listener then calls the fragment's save.
 */
package unnamed;

import android.view.View;

import com.norsafen.pingtune.contactsdb.testui.ContactDetailFragment;
import com.norsafen.pingtune.contactsdb.testui.ContactDetailFragment.FragmentMessage;

/**
 * Save button handler: sends FragmentMessage.SAVE to the host activity.
 */
public class ContactDetailSaveClickListener implements View.OnClickListener {
    final ContactDetailFragment fragment;

    public ContactDetailSaveClickListener(ContactDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.fragmentCommunication.sendMessageToListener(FragmentMessage.SAVE);
    }
}
