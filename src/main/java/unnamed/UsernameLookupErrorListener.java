/*
 * Runs when the username lookup request fails. It marks the name as free and gives the field its
 * normal icon. The error's status is never read, so every failure of the lookup takes this path.
 */
package unnamed;

import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.legacyui.fragments.RegistrationFragment;
import com.norsafen.pingtune.prod.R;

/**
 * The username lookup found no user (the server answers 404), so the name is free.
 */
public class UsernameLookupErrorListener implements Response.ErrorListener {
    final RegistrationFragment fragment;
    final EditText field;

    public UsernameLookupErrorListener(RegistrationFragment fragment, EditText field) {
        this.fragment = fragment;
        this.field = field;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The flag is cleared before refreshSubmitState, which reads the fragment's current state
        // to enable or disable submitting.
        RegistrationFragment.setUsernameTaken(fragment, false);
        // The icon goes back to the normal selector on the left side, with no drawable on the
        // other three sides.
        field.setCompoundDrawablesWithIntrinsicBounds(R.drawable.username_icon_selector, 0, 0, 0);
        RegistrationFragment.refreshSubmitState(fragment);
    }
}
