/*
 * Forwards a tap on the entry screen's login button to EntryFragment's listener through
 * onLoginClicked; the clicked view is not read.
 */
package unnamed;

import android.view.View;

import com.norsafen.pingtune.legacyui.fragments.EntryFragment;

/**
 * The entry screen's login button: tells the host that the user chose to log in.
 */
public class LoginClickListener implements View.OnClickListener {
    final EntryFragment fragment;

    public LoginClickListener(EntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EntryFragment.getListener(fragment).onLoginClicked();
    }
}
