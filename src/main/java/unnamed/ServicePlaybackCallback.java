/*
 * TrackStartedListener that relays each notice to the trackStartedListener field of the held
 * ServiceMusicPlayerController.
 */
package unnamed;

import com.norsafen.pingtune.musicplayer.MusicPlayerController;
import com.norsafen.pingtune.musicplayer.ServiceMusicPlayerController;

/**
 * Passes the service controller's track notices on to the controller's listener, once it has one.
 */
public class ServicePlaybackCallback implements MusicPlayerController.TrackStartedListener {
    final ServiceMusicPlayerController controller;

    public ServicePlaybackCallback(ServiceMusicPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void trackWasStartedOrPlayed() {
        // The field is read on every call, so a listener set after this object was built still
        // gets later notices; while it is null, notices are dropped.
        if (controller.trackStartedListener != null) {
            controller.trackStartedListener.trackWasStartedOrPlayed();
        }
    }

    @Override
    public void trackIsHavingTrouble() {
        if (controller.trackStartedListener != null) {
            controller.trackStartedListener.trackIsHavingTrouble();
        }
    }
}
