/*
 * Tracks the YouTube player's state changes. It records each state name in the controller and logs
 * it. A loaded video calls playerReady, and a started video sets prepared and notifies the
 * track-started listener. At the end of the video it seeks back to the loop's lower bound; an
 * error records the reason and calls checkPreparedStatus.
 */
package unnamed;

import android.view.View;

import com.google.android.youtube.player.YouTubePlayer;
import com.norsafen.pingtune.musicplayer.MusicPlayerController;
import com.norsafen.pingtune.musicplayer.YoutubeController;

/**
 * Follows the YouTube player's state: a loaded video readies the controls, a started one counts as
 * played, an error is reported as trouble and the end goes back to the loop start.
 */
public class YoutubeStateListener implements YouTubePlayer.PlayerStateChangeListener {
    final YoutubeController controller;

    public YoutubeStateListener(YoutubeController controller) {
        this.controller = controller;
    }

    @Override
    public void onLoading() {
        YoutubeController.setState(controller, "LOADING");
        controller.log("onLoading");
    }

    @Override
    public void onLoaded(String videoId) {
        YoutubeController.setState(controller, "VIDEO_LOADED");
        controller.log("onLoaded " + videoId);
        // The state is set before playerReady, so that call sees VIDEO_LOADED.
        YoutubeController.playerReady(controller);
    }

    @Override
    public void onAdStarted() {
        YoutubeController.setState(controller, "AD_STARTED");
        controller.log("onAdStarted");
    }

    @Override
    public void onVideoStarted() {
        YoutubeController.setState(controller, "VIDEO_STARTED");
        controller.log("onVideoStarted");
        // Prepared is set only here, when the video actually starts, not on load.
        YoutubeController.setPrepared(controller, true);
        MusicPlayerController.TrackStartedListener listener = YoutubeController.getTrackStartedListener(controller);
        if (listener != null) {
            listener.trackWasStartedOrPlayed();
        }
    }

    @Override
    public void onVideoEnded() {
        YoutubeController.setState(controller, "VIDEO_ENDED");
        controller.log("onVideoEnded");
        // A negative lower bound is clamped: -1 becomes 0, while 10000 stays 10000 and seeks 10 s
        // in.
        int loopStart = Math.max(0, controller.loopLowerBoundMillis);
        // The player exists here because this listener is attached only after YoutubeInitListener
        // stores it.
        YoutubeController.getPlayer(controller).seekToMillis(loopStart);
        // The seek bar is a static field of MusicPlayerController and gets the same millisecond
        // value as the player.
        MusicPlayerController.seekBar.setProgress(loopStart);
        controller.playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason reason) {
        YoutubeController.setState(controller, "ERROR");
        // The enum name of the reason becomes the detail read after checkPreparedStatus is called.
        controller.detail = reason.name();
        controller.log("onError");
        controller.checkPreparedStatus();
    }
}
