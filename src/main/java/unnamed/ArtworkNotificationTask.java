/*
 * AsyncTask that reads the target icon size on the thread that creates it, scales the given bitmap
 * in the background, and hands the result back on the main thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.norsafen.pingtune.musicplayer.ServiceMusicPlayerController;

/**
 * Scales the artwork to the notification's large-icon size in the background, then gives it to the
 * controller and to the service controller, whose notification shows it.
 */
public class ArtworkNotificationTask extends AsyncTask<Void, Void, Bitmap> {
    final ServiceMusicPlayerController controller;
    final Bitmap artwork;
    final int width;
    final int height;

    public ArtworkNotificationTask(ServiceMusicPlayerController controller, Bitmap artwork) {
        this.controller = controller;
        this.artwork = artwork;
        // Both sizes are read in the constructor from Android's notification large-icon
        // dimensions, so doInBackground touches no resources.
        width = controller.musicPlayerContext.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
        height = controller.musicPlayerContext.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // Stretches the bitmap to exactly width by height with filtering, without keeping its
        // aspect ratio.
        return Bitmap.createScaledBitmap(artwork, width, height, true);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // The controller and the service controller both get the same scaled bitmap; the unscaled
        // artwork is not passed on.
        ServiceMusicPlayerController.setArtwork(controller, bitmap);
        controller.serviceController.setArtworkNotificationBitmap(bitmap);
    }
}
