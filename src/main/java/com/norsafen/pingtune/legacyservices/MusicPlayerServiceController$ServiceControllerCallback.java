/*
 * The events the controller passes on to its owner: connection changes and the player's error,
 * prepared and finished events.
 */
package com.norsafen.pingtune.legacyservices;

public interface MusicPlayerServiceController$ServiceControllerCallback {
    public void onServiceDisconnected();
    public void onServiceConnected();
    public void onPlayerError();
    public void onPlayerPrepared();
    public void onPlaybackFinnished();
}
