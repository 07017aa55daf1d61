/*
 * Forwards YouTube playback events to the controller. It logs each one and keeps the play button
 * shown only while paused or stopped. When playback starts it also notifies the optional
 * track-started listener.
 */
package unnamed;

import android.view.View;

import com.google.android.youtube.player.YouTubePlayer;
import com.norsafen.pingtune.musicplayer.MusicPlayerController;
import com.norsafen.pingtune.musicplayer.YoutubeController;

/**
 * Shows the play button while the video is paused or stopped and hides it while it plays.
 */
public class YoutubePlaybackListener implements YouTubePlayer.PlaybackEventListener {
    final YoutubeController controller;

    public YoutubePlaybackListener(YoutubeController controller) {
        this.controller = controller;
    }

    @Override
    public void onPlaying() {
        controller.log("onPlaying");
        controller.playButton.setVisibility(View.GONE);
        // The track-started listener is optional; with none set, only the button changes.
        MusicPlayerController.TrackStartedListener listener = YoutubeController.getTrackStartedListener(controller);
        if (listener != null) {
            listener.trackWasStartedOrPlayed();
        }
    }

    @Override
    public void onPaused() {
        controller.log("onPaused");
        controller.playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopped() {
        controller.log("onStopped");
        controller.playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBuffering(boolean isBuffering) {
        controller.log("onBuffering " + isBuffering);
    }

    @Override
    public void onSeekTo(int newPositionMillis) {
        controller.log("onSeekTo " + newPositionMillis);
    }
}
