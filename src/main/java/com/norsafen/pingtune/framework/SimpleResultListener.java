package com.norsafen.pingtune.framework;

/**
 * Pretty dumb interface for us to provide a callback mechanism.
 */
public interface SimpleResultListener {
    /**
     * A callback with no payload for success or failure.
     */
    public void onSuccess();

    public void onError();
}
