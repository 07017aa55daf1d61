/*
 * Toggles the YouTube player between play and pause on a tap and shows the play button only while
 * paused.
 */
package unnamed;

import android.view.View;

import com.google.android.youtube.player.YouTubePlayer;
import com.norsafen.pingtune.musicplayer.YoutubeController;

/**
 * A tap on the video or the play button toggles between playing and paused. Does nothing before
 * the player is initialized.
 */
public class YoutubeClickListener implements View.OnClickListener {
    final YoutubeController controller;

    public YoutubeClickListener(YoutubeController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        YouTubePlayer player = YoutubeController.getPlayer(controller);
        // The player is set only once initialization succeeds; until then taps are ignored.
        if (player == null) {
            return;
        }
        // The current state decides the action: a playing video pauses and shows the button,
        // anything else plays and hides it.
        if (player.isPlaying()) {
            player.pause();
            controller.playButton.setVisibility(View.VISIBLE);
        } else {
            player.play();
            controller.playButton.setVisibility(View.GONE);
        }
    }
}
