/*
 * The client side of the music service: it binds, controls playback and receives player events.
 * The connection, the binder and the bind flag are static, so all controller instances share one
 * binding. The first instance creates the ServiceConnection; later ones reuse it and get
 * onServiceConnected at once if a binder is already held. Playback calls go through the shared
 * binder and have no effect on the service while it is null, and events from the service go on to
 * the callback. unbind clears the shared state for the next instance.
 */
package com.norsafen.pingtune.legacyservices;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;

import com.norsafen.pingtune.musicplayer.MusicPlayerController;

public class MusicPlayerServiceController {
    /**
     * Null until the connection delivers a binder, and again after a disconnect or unbind; each
     * playback method checks it.
     */
    private static MusicPlayerService$MusicPlayerServiceBinder sharedBinder = null;
    private static ServiceConnection serviceConnection = null;
    /**
     * Records whether bindService was called on the current connection, so unbind knows whether
     * unbindService may be called.
     */
    private static boolean bindRequested = false;

    private MusicPlayerServiceController$ServiceControllerCallback callback = null;
	private MusicPlayerController.TrackStartedListener trackListener;
    private boolean errorState;
    private Bitmap artworkBitmap;

    public MusicPlayerServiceController(MusicPlayerServiceController$ServiceControllerCallback callback, MusicPlayerController.TrackStartedListener trackListener) {
    	this.trackListener = trackListener;
        this.callback = callback;
        // Has to run before bindToService, which passes the static serviceConnection created here.
        initConnection();
    }

    public boolean isServiceRunning() {
        return MusicPlayerService.isServiceRunning();
    }
    
    public boolean isServiceBounded() {
        return sharedBinder != null;
    }
    
    public Bitmap getArtworkNotificationBitmap() {
        return artworkBitmap;
    }

    public void setArtworkNotificationBitmap(Bitmap artworkBitmap) {
        this.artworkBitmap = artworkBitmap;
    }

    public boolean isInErrorState() {
        return errorState;
    }

    public void bindToService(Context context, Bundle extras) {
        Intent serviceIntent = new Intent(context.getApplicationContext(), MusicPlayerService.class);
        // These extras reach MusicPlayerService.onBind, which reads the media URL and title from
        // them.
        serviceIntent.putExtras(extras);
        // BIND_AUTO_CREATE creates the service if needed; the binder arrives later through
        // onServiceConnected.
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        bindRequested = true;
    }

    private void initConnection() {
        if (serviceConnection == null) {
            // The anonymous connection holds the controller that created it, so its callback calls
            // and setServiceController use that first instance even after other controllers are
            // made.
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Called when the service connection is lost; bindRequested stays true, so
                    // unbind still unregisters the connection.
                    sharedBinder = null;
                    if (callback != null) {
                    	callback.onServiceDisconnected();
                    }
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The cast works because onBind returns this binder type as a local object.
                    MusicPlayerService$MusicPlayerServiceBinder serviceBinder = (MusicPlayerService$MusicPlayerServiceBinder) service;
                    sharedBinder = serviceBinder;
                    serviceBinder.setServiceController(MusicPlayerServiceController.this);
                    if (callback != null) {
                    	callback.onServiceConnected();
                    }
                }
            };
        } else {
            // A later instance reuses the connection; if a binder is already present, the new
            // callback is told at once.
            if (sharedBinder != null && callback != null) {
                callback.onServiceConnected();
            }
        }
    }

    public void playMedia() {
        if (sharedBinder != null) {
            sharedBinder.playMedia();
        }
        // The listener is told even when no binder is bound and nothing starts.
        if (trackListener != null) {
        	trackListener.trackWasStartedOrPlayed();
        }
    }

    public void pauseMedia() {
        if (sharedBinder != null) {
            sharedBinder.pauseMedia();
        }
    }

    public void releaseMedia() {
        if (sharedBinder != null) {
            sharedBinder.releaseMedia();
        }
    }

    public void restartMediaPlayer() {
        if (sharedBinder != null) {
            // The error flag is cleared whenever a binder exists, even if the binder then skips
            // the restart because preparation is running.
            errorState = false;
            sharedBinder.restartMediaPlayer();
        }
    }

    public boolean isPlaying() {
        return sharedBinder != null ? sharedBinder.isPlaying() : false;
    }

    public int getMediaDuration() {
        return sharedBinder != null ? sharedBinder.getMediaDuration() : 0;
    }

    public int getCurrentProgress() {
        return sharedBinder != null ? sharedBinder.getCurrentProgress() : 0;
    }

    public void seekTo(int ms) {
        if (sharedBinder != null) {
            sharedBinder.seekTo(ms);
        }
    }

    public void onPlayerPrepared() {
        if (callback != null) {
            callback.onPlayerPrepared();
        }
    }

    public void onPlaybackFinnished() {
        if (callback != null) {
            callback.onPlaybackFinnished();
        }
    }
    
    public void onPlayerError() {
        if (callback != null) {
            // errorState is set only when a callback exists.
            errorState = true;
            callback.onPlayerError();
        }
    }    
    
    /**
     * Clears the static connection so the next controller builds a fresh one. unbindService is
     * called only once a bind was requested, pending or lost ones too, because unbinding an
     * unregistered connection throws IllegalArgumentException.
     */
    public void unbind(Context context) {
        if (serviceConnection != null) {
            if (bindRequested) {
                context.unbindService(serviceConnection);
            }
            serviceConnection = null;
            sharedBinder = null;
            bindRequested = false;
        }
    }
    
    public void releaseResources() {
        // Dropping the reference means the next notification built shows no artwork.
        artworkBitmap = null;
    }    
}
