/*
 * Links the contact form's widgets to the contact model. Each widget change copies the whole form
 * into the contact held by the fragment, not only the field that changed.
 */
package unnamed;

import com.norsafen.pingtune.contactsdb.testui.ContactDetailFragment;
import com.norsafen.pingtune.framework.ui.ValueChangedListener;

/**
 * A widget changed: the form goes into the contact, which marks the form dirty; the contact's
 * observer then redraws it with Save enabled.
 */
public class ContactDetailFragmentValueListener implements ValueChangedListener {
    final ContactDetailFragment fragment;

    public ContactDetailFragmentValueListener(ContactDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void valueChanged() {
        ContactDetailFragment.pushFormToContact(fragment);
    }
}
