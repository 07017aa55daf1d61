package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.norsafen.pingtune.contactsdb.testui.ContactDetailActivity;
import com.norsafen.pingtune.contactsdb.testui.ContactsFragment;

public class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final ContactsFragment fragment;

    public ContactItemClickListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // Passes the adapter row id, not the list position. getActivity() is null while the
        // fragment is detached.
        ContactDetailActivity.start(fragment.getActivity(), id);
    }
}
