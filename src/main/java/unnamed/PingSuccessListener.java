/*
 * Success callback of the ping created without recipients: the response bundle's ping_short_url
 * string becomes the fragment's share message. If the key is missing, getString gives null.
 */
package unnamed;

import android.os.Bundle;

import com.android.volley.Response;
import com.norsafen.pingtune.fragment.SendToFragment;

/** The ping without recipients exists: its short url is the link the SMS shares */
public class PingSuccessListener implements Response.Listener<Bundle> {
    final SendToFragment fragment;

    public PingSuccessListener(SendToFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Bundle response) {
        SendToFragment.setShareMessage(fragment, response.getString("ping_short_url"));
    }
}
