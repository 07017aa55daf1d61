/*
 * Runs when the username lookup returns a user. It flags the name as taken, puts the error icon on
 * the field and shows a message naming the taken username. Last, it re-evaluates the submit
 * button.
 */
package unnamed;

import android.widget.EditText;

import com.android.volley.Response;
import com.norsafen.pingtune.legacyui.fragments.RegistrationFragment;
import com.norsafen.pingtune.prod.R;

import org.json.JSONObject;

/**
 * The username lookup found a user, so the name is taken: the field gets the error icon, the form
 * says so and the submit button stays off.
 */
public class UsernameLookupListener implements Response.Listener<JSONObject> {
    final RegistrationFragment fragment;
    final EditText field;
    /**
     * The name that was looked up; it is used only to fill in the error message.
     */
    final String username;

    public UsernameLookupListener(RegistrationFragment fragment, EditText field, String username) {
        this.fragment = fragment;
        this.field = field;
        this.username = username;
    }

    @Override
    public void onResponse(JSONObject response) {
        RegistrationFragment.setUsernameTaken(fragment, true);
        field.setCompoundDrawablesWithIntrinsicBounds(R.drawable.username_icon_error, 0, 0, 0);
        // The message is the string resource formatted with the looked-up name, not with the
        // field's current text, which may have changed since.
        RegistrationFragment.invokeShowError(fragment,
                fragment.getResources().getString(R.string.register_username_already_taken_message, username));
        // Runs last so the submit state sees the taken flag set above.
        RegistrationFragment.refreshSubmitState(fragment);
    }
}
