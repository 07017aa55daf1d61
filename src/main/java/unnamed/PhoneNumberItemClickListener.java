package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.norsafen.pingtune.contactsdb.testui.ContactNumberDetailActivity;
import com.norsafen.pingtune.contactsdb.testui.PhoneNumbersFragment;

public class PhoneNumberItemClickListener implements AdapterView.OnItemClickListener {
    final PhoneNumbersFragment fragment;

    public PhoneNumberItemClickListener(PhoneNumbersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // Opens the number's detail screen with the adapter row id. The clicked view and list position are
        // unused.
        ContactNumberDetailActivity.start(fragment.getActivity(), id);
    }
}
