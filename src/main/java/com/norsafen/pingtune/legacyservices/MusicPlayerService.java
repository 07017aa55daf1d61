/*
 * A bound service that streams one media URL through a MediaPlayer and reports player events to a
 * MusicPlayerServiceController. onBind reads "media_url" and "media_title" from the intent and
 * starts preparation on a background thread. preparePlayer sends an HTTP HEAD without following
 * redirects, uses the Location of a 301 or 302 if one is present, and prepares asynchronously,
 * publishing the player only from onPrepared. startPlayback first puts the service in the
 * foreground with a notification. releasePlayer runs on unbind, on destroy or on a release
 * request; it stops a prepared player and leaves the foreground.
 */
package com.norsafen.pingtune.legacyservices;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.activity.MusicPlayerActivity;
import com.norsafen.pingtune.model.AppMeta;
import com.norsafen.pingtune.prod.R;

import java.io.IOException;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class MusicPlayerService extends Service {
    /**
     * Set through the binder once the connection is made; it can still be null while preparation
     * runs, hence the null checks before each callback.
     */
    MusicPlayerServiceController controller;

    /**
     * A non-null value is a player that reached onPrepared; the binder reads this field directly,
     * so each use null-checks it.
     */
    MediaPlayer mediaPlayer;
    private Bundle extras;
    private String mediaUrl;
    private String mediaTitle;

    private boolean prepared;
    /**
     * These flags are static, so isServiceRunning and hasTrackEnded answer through the class
     * without a service instance.
     */
    private static boolean serviceRunning;
    private static boolean foregroundStarted;
    private static boolean trackEnded;
    private Timer timer;

    /**
     * Holds -1 until a HEAD request returns a status.
     */
    public int responseCode = -1;

    /**
     * A Thread instance can be started only once, so a restart runs this body on a new Thread.
     */
    Thread prepareThread = new Thread() {
        @Override
        public void run() {
            preparePlayer();
        }
    };

    private final MusicPlayerService$MusicPlayerServiceBinder binder = new MusicPlayerService$MusicPlayerServiceBinder(this);

    /**
     * True while a preparation is in flight; releasePlayer and the error listener clear it, which
     * tells onPrepared to discard its player.
     */
    boolean preparing = false;

    // lets the binder start playback
    public static void startPlaybackOf(MusicPlayerService service) {
        service.startPlayback();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Marks the service as running when it is started, as well as when it is bound.
        serviceRunning = true;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        serviceRunning = true;
        // Kept for buildNotification, which copies these extras into the activity intent.
        extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("media_url")) {
                mediaUrl = extras.getString("media_url");
            }
            if (extras.containsKey("media_title")) {
                mediaTitle = extras.getString("media_title");
            }
        }
        // Preparation runs off the main thread because it includes a blocking HTTP request.
        prepareThread.start();
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding releases the player, so playback does not continue once all clients are gone.
        releasePlayer();
        return super.onUnbind(intent);
    }

    private void preparePlayer() {
        preparing = true;

        String tmpResourceLocation = null;
        try {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpParams httpParameters = new BasicHttpParams();
            // Redirects are not followed, so a 301 or 302 shows up as the status and its Location
            // header can be read.
            httpParameters.setParameter("http.protocol.handle-redirects", false);
            HttpHead headRequest = new HttpHead(mediaUrl);
            headRequest.setParams(httpParameters);
            HttpResponse response = httpclient.execute(headRequest);
            responseCode = response.getStatusLine().getStatusCode();
            // Any other status, such as 200 or 404, leaves tmpResourceLocation null, and the
            // original URL is used.
            switch (responseCode) {
            case 301: {
                // redirect, take the target from the Location header
                tmpResourceLocation = response.getFirstHeader("location").getValue();
                break;
            }
            case 302: {
                tmpResourceLocation = response.getFirstHeader("location").getValue();
                break;
            }
            }
        } catch (IOException e) {
            // A failed HEAD request is only printed; preparation continues with the original URL.
            e.printStackTrace();
        }

        // Each run builds a new player, which stays local until onPrepared publishes it.
        final MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
        	if (tmpResourceLocation != null) {
        		player.setDataSource(tmpResourceLocation);
        	} else {
        		player.setDataSource(mediaUrl);
        	}
        } catch (Exception e1) {
        	e1.printStackTrace();
        	// Without a data source the player cannot prepare: it is released and the failure
        	// reaches the controller on the main thread, as the player's own errors do.
        	player.release();
        	preparing = false;
        	new Handler(Looper.getMainLooper()).post(new Runnable() {
        		@Override
        		public void run() {
        			if (controller != null) {
        				controller.onPlayerError();
        			}
        		}
        	});
        	return;
        }
        player.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Read through hasTrackEnded, and cleared again when startPlayback starts the
                // player.
                trackEnded = true;

                if (controller != null) {
                	controller.onPlaybackFinnished();
                }
            }
        });
        player.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Clearing preparing lets restartMediaPlayer run again. Returning true marks the
                // error as handled, so MediaPlayer does not also call the completion listener.
                preparing = false;
                if (controller != null) {
                	controller.onPlayerError();
                }

                return true;
            }
        });
        player.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A release while preparing cleared preparing: the player is released, not
                // published.
                if (!preparing) {
                    mp.release();
                    return;
                }
                preparing = false;
                prepared = true;
                mediaPlayer = player;

                if (controller != null) {
                	controller.onPlayerPrepared();
                }
            }
        });

        // This returns at once; the result arrives later through the prepared or error listener
        // above.
        player.prepareAsync();
    }

    private void startPlayback() {
        // The service enters the foreground only on the first play after a release, because
        // releasePlayer resets this flag.
        if (!foregroundStarted) {
            foregroundStarted = true;
            startForeground(7, buildNotification());
        }
        // Before preparation finishes, a play request only enters the foreground and starts
        // nothing.
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            trackEnded = false;
        }
    }

    final void pausePlayback() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public static boolean isServiceRunning() {
        return serviceRunning;
    }

    public static boolean hasTrackEnded() {
        return trackEnded;
    }

    private Notification buildNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(PingTuneApplication.get(AppMeta.class).getName())
                .setContentText(mediaTitle);
        Intent notificationIntent = new Intent(this, MusicPlayerActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing activity instance at the top
        // instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A tap on the notification reopens the activity with the extras the service was bound
        // with.
        notificationIntent.putExtras(extras);
        if (controller != null) {
            Bitmap bitmap = controller.getArtworkNotificationBitmap();
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
        // 0.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        return builder.build();
    }


    final void releasePlayer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A player still preparing is released once prepared. Resetting the flags and leaving
        // the foreground happen only when a prepared player exists.
        preparing = false;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
            serviceRunning = false;
            foregroundStarted = false;
            stopForeground(true);
        }
    }

    @Override
    public void onDestroy() {
        // After onUnbind has already released the player, this second call only clears preparing.
        releasePlayer();
        super.onDestroy();
    }
}
