/*
 * Callbacks from the music service that keep ServiceMusicPlayerController's views in step with
 * playback. The seek bar and range bar are static on MusicPlayerController, so every controller
 * shares them. onPlayerPrepared creates the seekBarUpdater timer; a later prepare or a disconnect
 * cancels it.
 */
package unnamed;

import android.view.View;

import com.norsafen.pingtune.legacyservices.MusicPlayerServiceController$ServiceControllerCallback;
import com.norsafen.pingtune.musicplayer.MusicPlayerController;
import com.norsafen.pingtune.musicplayer.ServiceMusicPlayerController;
import com.norsafen.pingtune.utils.L;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Player events of the bound music service. Once the track is prepared the bars take its duration,
 * playback starts at the loop start and a timer keeps the seek bar and the loop up to date.
 */
public class ServiceBoundCallback implements MusicPlayerServiceController$ServiceControllerCallback {
    final ServiceMusicPlayerController controller;

    public ServiceBoundCallback(ServiceMusicPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onServiceConnected() {
        L.d("ServiceBoundCallback", "Music player service connected");
    }

    @Override
    public void onServiceDisconnected() {
        // The timer exists only after a prepare, so it may still be null here.
        if (controller.seekBarUpdater != null) {
            controller.seekBarUpdater.cancel();
        }
    }

    @Override
    public void onPlayerPrepared() {
        ServiceMusicPlayerController.setPrepared(controller, true);
        int duration = controller.serviceController.getMediaDuration();
        MusicPlayerController.seekBar.setMax(duration);
        MusicPlayerController.rangeSeekBar.setClickable(true);
        MusicPlayerController.rangeSeekBar.setEnabled(true);
        MusicPlayerController.rangeSeekBar.setAbsoluteMinValue(0.0);
        MusicPlayerController.rangeSeekBar.setAbsoluteMaxValue(duration);
        // The range bar spans 0 to the duration before setupSeekBarSelectedMinMax places the
        // selection inside it.
        controller.setupSeekBarSelectedMinMax(MusicPlayerController.rangeSeekBar);
        controller.setInitialProgress();
        // A restart after an error prepares again, so an earlier timer is replaced.
        if (controller.seekBarUpdater != null) {
            controller.seekBarUpdater.cancel();
        }
        controller.seekBarUpdater = new Timer();
        // Runs first at once, then every 50 ms, about 20 updates a second.
        controller.seekBarUpdater.schedule(new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the timer's own thread, so the view changes are posted to
                // the UI thread.
                controller.musicPlayerContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MusicPlayerController.seekBar.setProgress(controller.serviceController.getCurrentProgress());
                        // Each tick also reports the range bar's current selection to
                        // onRangeBarValuesChange, as if both thumbs had moved.
                        controller.onRangeBarValuesChange(true, MusicPlayerController.rangeSeekBar.getSelectedMinValue(),
                                true, MusicPlayerController.rangeSeekBar.getSelectedMaxValue());
                    }
                });
            }
        }, 0, 50);
        controller.loadingView.clearAnimation();
        controller.loadingView.setVisibility(View.GONE);
        controller.playButton.setClickable(true);
        // Playback starts right after prepare; the play button is then made transparent while
        // staying clickable.
        controller.serviceController.playMedia();
        controller.playButton.setAlpha(0.0f);
    }

    @Override
    public void onPlayerError() {
        controller.loadingView.clearAnimation();
        controller.loadingView.setVisibility(View.GONE);
        controller.playButton.setAlpha(1.0f);
        // The listener is optional; without one an error only resets the loading view and play
        // button.
        if (controller.trackStartedListener != null) {
            controller.trackStartedListener.trackIsHavingTrouble();
        }
    }

    @Override
    public void onPlaybackFinnished() {
        // A negative loopLowerBoundMillis is clamped, e.g. -300 becomes 0 while 1500 stays 1500;
        // the service and the seek bar then take the same position.
        int loopStart = Math.max(0, controller.loopLowerBoundMillis);
        controller.playButton.setAlpha(1.0f);
        controller.serviceController.seekTo(loopStart);
        MusicPlayerController.seekBar.setProgress(loopStart);
    }
}
