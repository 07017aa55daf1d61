/*
 * Starts the launcher activity under Robolectric with native graphics. It prints the visible text
 * of the first screen and saves a PNG of it under target. If nothing answers on the configured
 * port, it starts the StubServer for the run and stops it at the end.
 */
package com.norsafen.pingtune;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsafen.pingtune.activity.OnBoardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.net.Socket;

import stubserver.StubServer;

/**
 * The app's start, as Android starts it: the Application, then the launcher activity. Kept out of the test
 * run; the README's start command runs it. It starts the stand-in server itself when none is up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = null;
        // A successful socket connection means something already listens on the port; only a
        // refused connection leads to starting a server here.
        try (Socket ignored = new Socket("localhost", TestSupport.port())) {
            System.out.println("stand-in server already running on port " + TestSupport.port());
        } catch (java.io.IOException notRunning) {
            server = TestSupport.startServer();
        }
        Activity activity = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        // The condition is true at once, so this just runs the main looper's pending tasks once
        // before the screen is read.
        TestSupport.waitFor(() -> true);
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap fail.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the file throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        // Only a server this method started is stopped; one that was already running is left up.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth-first and prints each shown TextView that has text, so text inside
     * hidden parents is skipped.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
