/*
 * Handles clicks on contact list rows in one of two modes, chosen by the constructor that built
 * it. With a send-to fragment set, a click toggles the contact's selection in that fragment's
 * send-to model. Otherwise it opens the contact detail screen for the row id.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.norsafen.pingtune.contactsdb.testui.ContactDetailActivity;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.contactsdb.ContactsDatabaseHelper;
import com.norsafen.pingtune.contactsdb.testui.ContactsFragment;
import com.norsafen.pingtune.fragment.SendToFragment;
import com.norsafen.pingtune.model.Person2;
import com.norsafen.pingtune.ui.sendto.SendToModel;

public class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final ContactsFragment fragment;
    /** Set on the send screen, where a row click picks the contact, or drops it if picked. */
    SendToFragment sendToFragment;

    public ContactItemClickListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    public ContactItemClickListener(SendToFragment sendToFragment) {
        // Leaves fragment null, so onItemClick returns early in send-to mode before fragment is
        // read.
        this((ContactsFragment) null);
        this.sendToFragment = sendToFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        if (sendToFragment != null) {
            // The id is the contact's contacts-db id (the cursor's _id).
            SendToModel model = SendToFragment.getSendToModel(sendToFragment);
            if (model.isSelected(id)) {
                model.deselectContact(id);
            } else {
                Person2 person = PingTuneApplication.get(ContactsDatabaseHelper.class).getContact(id);
                // A contact missing from the database is skipped, and the click leaves the
                // selection unchanged.
                if (person != null) {
                    model.selectContact(person);
                }
            }
            return;
        }
        ContactDetailActivity.start(fragment.getActivity(), id);
    }
}
