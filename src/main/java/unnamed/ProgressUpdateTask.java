/*
 * TimerTask run by YoutubeController's timer. TimerTask runs on the timer's own thread, so the
 * work is posted to the UI thread, where the player and the bars can be touched.
 */
package unnamed;

import com.google.android.youtube.player.YouTubePlayer;
import com.norsafen.pingtune.musicplayer.MusicPlayerController;
import com.norsafen.pingtune.musicplayer.YoutubeController;

import java.util.TimerTask;

/**
 * Runs on the controller's timer: on the UI thread it moves the seek bar to the video's position
 * and applies the range bar's bounds, which loops playback. Skipped once the player is gone.
 */
public class ProgressUpdateTask extends TimerTask {
    final YoutubeController controller;

    public ProgressUpdateTask(YoutubeController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.musicPlayerContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YouTubePlayer player = YoutubeController.getPlayer(controller);
                // The player can be gone between posting and running, so a null player makes the
                // tick do nothing.
                if (player == null) {
                    return;
                }
                // seekBar and rangeSeekBar are static fields of MusicPlayerController, so every
                // controller updates the same bars.
                MusicPlayerController.seekBar.setProgress(player.getCurrentTimeMillis());
                // The bounds are sent again on every tick, even when unchanged;
                // onRangeBarValuesChange decides what to do with them.
                controller.onRangeBarValuesChange(true, MusicPlayerController.rangeSeekBar.getSelectedMinValue(),
                        true, MusicPlayerController.rangeSeekBar.getSelectedMaxValue());
            }
        });
    }
}
