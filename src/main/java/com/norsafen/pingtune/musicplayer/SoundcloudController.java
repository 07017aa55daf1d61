/*
 * Plays a track through the background music service. It hides the YouTube view and starts binding
 * only when both the autoplay argument and the user preference allow it. It also keeps the
 * position inside a locked loop range.
 */
package com.norsafen.pingtune.musicplayer;

import android.os.Bundle;
import android.view.View;

import com.norsafen.pingtune.activity.MusicPlayerActivity;
import com.norsafen.pingtune.storage.SharedPreferencesRepository;
import com.norsafen.pingtune.utils.LoadingAnimator;

import unnamed.PlayButtonClickListener;

public class SoundcloudController extends ServiceMusicPlayerController {
    public SoundcloudController(MusicPlayerActivity context, Bundle extras) {
        super(context, extras);
    }

    @Override
    public void initMusicPlayer(MusicPlayerActivity context, boolean autoplay, TrackStartedListener listener) {
        trackStartedListener = listener;
        if (youTubePlayerView != null) {
            youTubePlayerView.setVisibility(View.GONE);
        }
        // On autoplay the play button is made fully transparent rather than removed; otherwise it
        // is shown at full opacity for a manual start.
        if (sharedPreferencesRepository.getBooleanFromPreferences(SharedPreferencesRepository.PREF_AUTOPLAY_ENABLED) && autoplay) {
            startPlayback();
            playButton.setAlpha(0.0f);
        }
        else {
            playButton.setAlpha(1.0f);
        }
    }

    @Override
    public void initPlayButton() {
        if (playButton != null) {
            playButton.setClickable(false);
            playButton.setOnClickListener(new PlayButtonClickListener(this));
        }
    }

    /**
     * The loading indicator is shown before binding, and the extras given at construction are
     * handed to the service.
     */
    public void startPlayback() {
        LoadingAnimator.showLoadingIndicator(loadingView);
        serviceController.bindToService(musicPlayerContext, originalExtras);
    }

    @Override
    public void onRangeBarValuesChange(boolean minIsLocked, double minValue, boolean maxIsLocked, double maxValue) {
        int currentProgress = serviceController.getCurrentProgress();
        if (minIsLocked && (currentProgress < minValue)) {
            seekBar.setProgress((int) minValue);
            serviceController.seekTo((int) minValue);
        }
        else if (maxIsLocked && (currentProgress > maxValue)) {
            seekBar.setProgress((int) minValue);
            serviceController.seekTo((int) minValue);
        }
    }

    @Override
    public void onDestroy() {
        // The updater may never have been created, so it is checked for null before it is
        // cancelled.
        if (seekBarUpdater != null) {
            seekBarUpdater.cancel();
        }
        serviceController.unbind(musicPlayerContext);
    }
}
