/*
 * Links the number form's widgets to the phone number model. Each widget change copies the
 * complete form, not only the changed field, into the phone number held by the fragment.
 */
package unnamed;

import com.norsafen.pingtune.contactsdb.testui.ContactNumberDetailFragment;
import com.norsafen.pingtune.framework.ui.ValueChangedListener;

/**
 * A widget changed: the form goes into the phone number, which marks the form dirty; the number's
 * observer then redraws it with Save enabled.
 */
public class ContactNumberDetailValueListener implements ValueChangedListener {
    final ContactNumberDetailFragment fragment;

    public ContactNumberDetailValueListener(ContactNumberDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void valueChanged() {
        ContactNumberDetailFragment.pushFormToPhoneNumber(fragment);
    }
}
