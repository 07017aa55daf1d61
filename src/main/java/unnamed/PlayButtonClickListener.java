/*
 * Toggles SoundCloud playback through the controller's MusicPlayerServiceController. The checks
 * run in order: playing, then bound, then error state. So playMedia is reached only with a bound
 * player that is neither playing nor in error.
 */
package unnamed;

import android.view.View;

import com.norsafen.pingtune.legacyservices.MusicPlayerServiceController;
import com.norsafen.pingtune.musicplayer.SoundcloudController;
import com.norsafen.pingtune.utils.LoadingAnimator;

/**
 * Play button of the SoundCloud player. While playing it pauses and shows the button; otherwise it
 * binds to the service on the first tap, restarts the player after an error, or plays and hides the
 * button.
 */
public class PlayButtonClickListener implements View.OnClickListener {
    final SoundcloudController controller;

    public PlayButtonClickListener(SoundcloudController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        MusicPlayerServiceController serviceController = controller.serviceController;
        if (serviceController.isPlaying()) {
            serviceController.pauseMedia();
            // Alpha 1 shows the button again; alpha 0 on play hides it without changing its
            // visibility, so it still receives taps.
            controller.playButton.setAlpha(1.0f);
        } else if (!serviceController.isServiceBounded()) {
            controller.startPlayback();
        } else if (serviceController.isInErrorState()) {
            // The loading indicator is shown while the player restarts; this class never hides it.
            LoadingAnimator.showLoadingIndicator(controller.loadingView);
            serviceController.restartMediaPlayer();
        } else {
            serviceController.playMedia();
            controller.playButton.setAlpha(0.0f);
        }
    }
}
