/*
 * Turns a tap on the number detail's Save button into a SAVE message. The host activity's listener
 * then has the fragment write its form to the database.
 */
package unnamed;

import android.view.View;

import com.norsafen.pingtune.contactsdb.testui.ContactNumberDetailFragment;
import com.norsafen.pingtune.contactsdb.testui.ContactNumberDetailFragment.FragmentMessage;

/**
 * Save button handler: sends FragmentMessage.SAVE to the host activity.
 */
public class ContactNumberDetailSaveClickListener implements View.OnClickListener {
    final ContactNumberDetailFragment fragment;

    public ContactNumberDetailSaveClickListener(ContactNumberDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.fragmentCommunication.sendMessageToListener(FragmentMessage.SAVE);
    }
}
