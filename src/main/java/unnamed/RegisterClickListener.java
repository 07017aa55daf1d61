/*
 * Forwards a tap on the entry screen's register button to EntryFragment's listener through
 * onRegistrationClicked. It pairs with LoginClickListener, and the clicked view is not read.
 */
package unnamed;

import android.view.View;

import com.norsafen.pingtune.legacyui.fragments.EntryFragment;

/**
 * The entry screen's register button: tells the host that the user chose to sign up.
 */
public class RegisterClickListener implements View.OnClickListener {
    final EntryFragment fragment;

    public RegisterClickListener(EntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EntryFragment.getListener(fragment).onRegistrationClicked();
    }
}
