/*
 * Volley error callback for the app-opened event; nothing is retried and the user sees nothing.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.legacyui.BaseActivity;
import com.norsafen.pingtune.utils.L;

/**
 * The app-opened event failed; only logged.
 */
public class AppOpenedErrorCallback implements Response.ErrorListener {
    final BaseActivity activity;

    public AppOpenedErrorCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error is appended by its toString, so unlike L.e with a throwable no stack trace is
        // logged.
        L.e("BaseActivity", "App opened event failed: " + error);
    }
}
