package unnamed;

import android.os.Bundle;

import com.android.volley.Response;
import com.norsafen.pingtune.exclusive.ExclusiveTimer;
import com.norsafen.pingtune.fragment.SendToFragment;

/**
 * The ping reached the picked PingTune friends: a forwarded exclusive ping that had expired is
 * unlocked, and the screen finishes with the ping's bundle.
 */
public class PingTuneSuccessListener implements Response.Listener<Bundle> {
    final SendToFragment fragment;

    public PingTuneSuccessListener(SendToFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Bundle response) {
        ExclusiveTimer exclusiveTimer = SendToFragment.getExclusiveTimer(fragment);
        if (exclusiveTimer != null && exclusiveTimer.hasExpired()) {
            exclusiveTimer.unlock();
        }
        SendToFragment.finishWithResult(fragment, response);
    }
}
