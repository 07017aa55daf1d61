/*
 * Success callback of the send to the selected friends. The response Bundle goes to
 * SendToFragment.finishWithResult unchanged, so every key of the answer reaches the result.
 */
package unnamed;

import android.os.Bundle;

import com.android.volley.Response;
import com.norsafen.pingtune.fragment.SendToFragment;

/**
 * The ping reached the picked PingTune friends: the screen finishes with the ping's bundle.
 */
public class PingTuneSuccessListener implements Response.Listener<Bundle> {
    final SendToFragment fragment;

    public PingTuneSuccessListener(SendToFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Bundle response) {
        SendToFragment.finishWithResult(fragment, response);
    }
}
