/*
 * Shared base for players whose track runs in a bound background service. A service controller
 * does the playing, and it is built with callbacks that point back at this object. Those callbacks
 * and the artwork task report preparation and artwork through the static setters. The launch
 * extras are kept so that binding can pass them on.
 */
package com.norsafen.pingtune.musicplayer;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.norsafen.pingtune.activity.MusicPlayerActivity;
import com.norsafen.pingtune.legacyservices.MusicPlayerServiceController;

import java.util.Timer;

import unnamed.ArtworkNotificationTask;
import unnamed.ServiceBoundCallback;
import unnamed.ServicePlaybackCallback;

public abstract class ServiceMusicPlayerController extends MusicPlayerController implements MusicPlayerActivity.Stoppable {
    private Bitmap artwork;
    private boolean prepared = false;
    public TrackStartedListener trackStartedListener;
    /**
     * Field initializers run after the superclass constructor. The callbacks therefore get a
     * controller whose views are already looked up but whose originalExtras is not yet set.
     */
    public MusicPlayerServiceController serviceController = new MusicPlayerServiceController(
            new ServiceBoundCallback(this),
            new ServicePlaybackCallback(this));
    public Timer seekBarUpdater;
    protected Bundle originalExtras;

    public ServiceMusicPlayerController(MusicPlayerActivity context, Bundle extras) {
        super(context, extras);
        originalExtras = extras;
    }

    /**
     * Static accessors for the service callbacks and the artwork task in another package.
     */
    public static void setPrepared(ServiceMusicPlayerController controller, boolean prepared) {
        controller.prepared = prepared;
    }

    public static void setArtwork(ServiceMusicPlayerController controller, Bitmap artwork) {
        controller.artwork = artwork;
    }

    /**
     * Trouble is reported on each call while the prepared flag, changed only through setPrepared,
     * is still false.
     */
    public void checkPreparedStatus() {
        if (!prepared && trackStartedListener != null) {
            trackStartedListener.trackIsHavingTrouble();
        }
    }

    /**
     * With a lower bound of 5000 ms, both the service and the seek bar move to 5000. Without a
     * bound, the service's current position is applied again.
     */
    public void setInitialProgress() {
        int progress;
        if (loopLowerBoundMillis > -1) {
            progress = loopLowerBoundMillis;
        }
        else {
            progress = serviceController.getCurrentProgress();
        }
        serviceController.seekTo(progress);
        seekBar.setProgress(progress);
    }

    @Override
    public void processArtworkImageForNotification(Bitmap artwork) {
        new ArtworkNotificationTask(this, artwork).execute();
    }

    @Override
    public void releaseResources() {
        this.artwork = null;
        serviceController.releaseResources();
    }
    
    @Override
    public void stop() {
        // This acts only while playing, and it pauses by running the play button's own click
        // handler, so a paused player is left as it is.
        if (playButton != null && serviceController != null && serviceController.isPlaying()) {
            playButton.callOnClick();
        }
    }

}
