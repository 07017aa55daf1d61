package com.norsafen.pingtune.legacyui.fragments;

import android.os.Bundle;

/**
 * Interface that should be implemented to get a callback after ping is successfully sent.
 */
public interface PingSuccessfullySentListener {
    /**
     * Called after a ping has been sent; the bundle carries the sent message.
     */
    void onPingSent(Bundle message);
}
