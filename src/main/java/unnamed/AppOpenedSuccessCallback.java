/*
 * Volley success callback for the app-opened event; the Boolean reply is ignored.
 */
package unnamed;

import com.android.volley.Response;
import com.norsafen.pingtune.legacyui.BaseActivity;
import com.norsafen.pingtune.utils.L;

/**
 * The app-opened event reached the server; only logged.
 */
public class AppOpenedSuccessCallback implements Response.Listener<Boolean> {
    final BaseActivity activity;

    public AppOpenedSuccessCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Boolean response) {
        // Logged at debug level only, under the BaseActivity tag.
        L.d("BaseActivity", "App opened event sent");
    }
}
