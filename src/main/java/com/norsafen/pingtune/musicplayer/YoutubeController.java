/*
 * Plays a track in the embedded YouTube view. initMusicPlayer shows and initializes the view,
 * while the static accessors give listener classes in another package access to the player and
 * private state. playerReady runs the ready sequence, which sizes both bars to the track and
 * starts a 50 ms progress task. A state string and a detail text feed the debug log, and onDestroy
 * drops the player and cancels the timer.
 */
package com.norsafen.pingtune.musicplayer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.norsafen.pingtune.activity.MusicPlayerActivity;
import com.norsafen.pingtune.activity.MusicPlayerActivity.Stoppable;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.storage.SharedPreferencesRepository;
import com.norsafen.pingtune.utils.L;

import java.util.Timer;

import unnamed.ProgressUpdateTask;
import unnamed.YoutubeClickListener;
import unnamed.YoutubeInitListener;
import unnamed.YoutubePlaybackListener;
import unnamed.YoutubeStateListener;

public class YoutubeController extends MusicPlayerController implements Stoppable {
    public static final String TAG = "YoutubeController";
    public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
    private final String mediaRemoteId;
    private YouTubePlayer player;
    private boolean prepared = false;
    private TrackStartedListener trackStartedListener;
    /**
     * This is a free-form state name shown in log output, and it is changed from outside through
     * setState.
     */
    String state = "UNINITIALIZED";
    public String detail = "";
    private YouTubePlayer.PlayerStateChangeListener playerStateListener = new YoutubeStateListener(this);
    private YouTubePlayer.PlaybackEventListener playbackListener = new YoutubePlaybackListener(this);
    private boolean autoPlay = false;
    private Timer progressTimer;

    public YoutubeController(MusicPlayerActivity context, Bundle extras) {
        super(context, extras);
        // Holds the remote id of the video, or null when the extras lack it.
        mediaRemoteId = extras.containsKey("media_remote_id") ? extras.getString("media_remote_id") : null;
    }

    /**
     * Static accessors for the player listeners and the progress task in another package.
     */
    public static void setPlayer(YoutubeController controller, YouTubePlayer player) {
        controller.player = player;
    }

    public static YouTubePlayer getPlayer(YoutubeController controller) {
        return controller.player;
    }

    public static String getMediaRemoteId(YoutubeController controller) {
        return controller.mediaRemoteId;
    }

    public static YouTubePlayer.PlayerStateChangeListener getPlayerStateListener(YoutubeController controller) {
        return controller.playerStateListener;
    }

    public static YouTubePlayer.PlaybackEventListener getPlaybackListener(YoutubeController controller) {
        return controller.playbackListener;
    }

    public static TrackStartedListener getTrackStartedListener(YoutubeController controller) {
        return controller.trackStartedListener;
    }

    public static void setPrepared(YoutubeController controller, boolean prepared) {
        controller.prepared = prepared;
    }

    public static void setState(YoutubeController controller, String state) {
        controller.state = state;
    }

    public static void playerReady(YoutubeController controller) {
        controller.onPlayerReady();
    }

    /**
     * Setting prepared before notifying means trouble is reported at most once per controller.
     */
    public void checkPreparedStatus() {
        if (!prepared && trackStartedListener != null) {
            prepared = true;
            trackStartedListener.trackIsHavingTrouble();
        }
    }

    public void log(String message) {
        // With state PLAYING, message "seek" and detail "x", this logs "Current state: PLAYING
        // seek x".
        L.d(TAG, String.format("Current state: %s %s %s", state, message, detail));
    }

    @Override
    public void initMusicPlayer(MusicPlayerActivity context, boolean autoplay, TrackStartedListener listener) {
        // The autoplay request is kept until onPlayerReady, which reads it.
        autoPlay = autoplay;
        trackStartedListener = listener;
        ImageView artworkImage = context.getArtworkImage();
        youTubePlayerView = (YouTubePlayerView) context.findViewById(R.id.music_player_youtube_view);
        youTubePlayerView.setFilterTouchesWhenObscured(false);
        youTubePlayerView.setVisibility(View.VISIBLE);
        // The YouTube API initializes the view asynchronously, and the listener gets the activity
        // and the artwork view so it can act on the outcome.
        youTubePlayerView.initialize(DEVELOPER_KEY, new YoutubeInitListener(this, context, artworkImage));
    }

    @Override
    public void initPlayButton() {
        // The video view and the play button share one click listener, and the loading overlay is
        // hidden only when both views exist.
        if (youTubePlayerView != null && playButton != null) {
            View.OnClickListener youtubeClickListener = new YoutubeClickListener(this);
            youTubePlayerView.setVisibility(View.VISIBLE);
            youTubePlayerView.setClickable(true);
            youTubePlayerView.setEnabled(true);
            youTubePlayerView.setOnClickListener(youtubeClickListener);
            playButton.setClickable(true);
            playButton.setEnabled(true);
            playButton.setOnClickListener(youtubeClickListener);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void processArtworkImageForNotification(Bitmap artwork) {
        // nothing to do here
    }

    private void onPlayerReady() {
        // The user preference alone decides whether the play button is hidden and the start seek
        // applied. The autoplay argument then decides whether playback begins.
        if (sharedPreferencesRepository.getBooleanFromPreferences(SharedPreferencesRepository.PREF_AUTOPLAY_ENABLED)) {
            playButton.setVisibility(View.GONE);
            player.seekToMillis(loopLowerBoundMillis);
            if (autoPlay) {
                player.play();
            }
        }
        else {
            playButton.setVisibility(View.VISIBLE);
        }
        // The seek bar max and the range bar's absolute range both use the track duration, so a
        // 180000 ms track spans 0 to 180000 on each.
        int duration = player.getDurationMillis();
        seekBar.setMax(duration);
        setInitialProgress();
        rangeSeekBar.setClickable(true);
        rangeSeekBar.setEnabled(true);
        rangeSeekBar.setAbsoluteMinValue(0.0);
        rangeSeekBar.setAbsoluteMaxValue(duration);
        // This runs again after the absolute range is set, so the loop selection is placed against
        // the track's real length.
        setupSeekBarSelectedMinMax(rangeSeekBar);
        progressTimer = new Timer();
        // The task runs at once and then every 50 ms on the timer's own background thread, until
        // stopProgressTimer cancels it.
        progressTimer.schedule(new ProgressUpdateTask(this), 0, 50);
    }

    public void setInitialProgress() {
        int progress;
        if (loopLowerBoundMillis > -1) {
            progress = loopLowerBoundMillis;
        }
        else {
            // Without a lower bound, the player seeks to its current position again, so the seek
            // bar matches where the player already is.
            progress = player.getCurrentTimeMillis();
        }
        player.seekToMillis(progress);
        seekBar.setProgress(progress);
    }

    @Override
    public void onRangeBarValuesChange(boolean minIsLocked, double minValue, boolean maxIsLocked, double maxValue) {
        int currentProgress = player.getCurrentTimeMillis();
        if (minIsLocked && (currentProgress < minValue)) {
            seekBar.setProgress((int) minValue);
            player.seekToMillis((int) minValue);
        }
        else if (maxIsLocked && (currentProgress > maxValue)) {
            seekBar.setProgress((int) minValue);
            player.seekToMillis((int) minValue);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the player makes stop do nothing afterwards, since stop checks for null.
        this.player = null;
        stopProgressTimer();
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    @Override
    public void releaseResources() {
        // nothing to do here
    }

    @Override
    public void stop() {
        if (playButton != null && player != null && player.isPlaying()) {
            playButton.callOnClick();
        }
    }
}
