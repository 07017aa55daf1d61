/*
 * The binder that MusicPlayerService.onBind returns, giving the bound controller direct access to
 * the service object. Its methods forward to the service's package-private state and treat a null
 * media player as nothing loaded: they return false or 0, or do nothing. setServiceController
 * stores the controller that receives the player callbacks.
 */
package com.norsafen.pingtune.legacyservices;

import android.os.Binder;

public class MusicPlayerService$MusicPlayerServiceBinder extends Binder {
	final MusicPlayerService service;
	
	public MusicPlayerService$MusicPlayerServiceBinder(final MusicPlayerService service) {
		super();
		this.service = service;
	}

	public void setServiceController(MusicPlayerServiceController controller) {
		service.controller = controller;
	}

	public void playMedia() {
		MusicPlayerService.startPlaybackOf(service);
	}

	public void pauseMedia() {
		service.pausePlayback();
	}

	public void restartMediaPlayer() {
		// The restart is skipped while a preparation is running, so this path never starts a
		// second preparation alongside it.
		if (!service.preparing) {
			// prepareThread keeps the body, so each restart runs it on a Thread of its own.
			new Thread(service.prepareThread).start();
		}
	}

	public void releaseMedia() {
		service.releasePlayer();
	}

	public boolean isPlaying() {
		return service.mediaPlayer != null && service.mediaPlayer.isPlaying();
	}

	public int getMediaDuration() {
		return service.mediaPlayer != null ? service.mediaPlayer.getDuration() : 0;
	}

	public int getCurrentProgress() {
		return service.mediaPlayer != null ? service.mediaPlayer.getCurrentPosition() : 0;
	}

	public void seekTo(int ms) {
		if (service.mediaPlayer != null) {
			service.mediaPlayer.seekTo(ms);
		}
	}
}
