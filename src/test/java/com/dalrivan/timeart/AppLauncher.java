/*
 * Starts a ContentServer built with port 0 and the default data, and passes its base address to
 * the app through the timeart.server system property. It then runs the Screen test class with
 * JUnitCore in this same JVM, so Robolectric builds the real MainActivity against that server.
 * Screen waits for the home screen to fill, prints the visible non-empty texts of the first tab
 * and the tab bar, and draws the whole window into a PNG. Failure traces are printed, and the exit
 * code is 0 only when the JUnit run succeeded.
 */
package com.dalrivan.timeart;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its launcher does, under Robolectric, against the content server stand-in:
 * prints the texts the home screen shows and writes a picture of it to target/screen.png.
 * Run with: mvn -q test-compile exec:exec
 */
public class AppLauncher {

    public static void main(String[] args) throws Exception {
        ContentServer server = new ContentServer(0, ContentServer.DEFAULT_DATA);
        server.start();
        // The property has to be set before JUnitCore runs Screen, because the activity that reads
        // it is built inside that run.
        System.setProperty("timeart.server", server.getBase());
        System.out.println("content server: " + server.getBase());
        // Failures come back in the Result rather than as exceptions, so they are printed by hand
        // from each failure's trace.
        Result result = new JUnitCore().run(Screen.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The server is stopped before System.exit ends the JVM, and the exit status mirrors
        // wasSuccessful.
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The qualifiers give a 360 by 740 dp screen at xhdpi, which is 2 pixels per dp, so 720 by
     * 1480 pixels, matching the measure specs and bitmap below; NATIVE graphics mode makes draw
     * put real pixels into the bitmap.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h740dp-xhdpi", shadows = {Screen.RealTabHost.class, Screen.RealTabSpec.class})
    public static class Screen {
        /** Robolectric's own TabHost keeps the tabs aside; these let Android's code show them. */
        @Implements(TabHost.class)
        public static class RealTabHost extends ShadowViewGroup {
        }

        // Empty shadow for TabSpec, registered in Config next to RealTabHost.
        @Implements(TabHost.TabSpec.class)
        public static class RealTabSpec {
        }

        @Test
        public void home() throws Exception {
            // setup takes the activity through create, start and resume; the 1600 ms idle then
            // runs delayed work posted during startup.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            // the home lists and their pictures arrive from the server
            for (int i = 0; i < 150; i++) {
                // Each pass advances the looper clock by 20 ms and also sleeps 20 ms of real time,
                // so answers from the server on other threads can arrive and their posted
                // callbacks then run; 150 passes give about 3 seconds of each.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            View screen = activity.getWindow().getDecorView();
            printTexts(activity.findViewById(R.id.tab1));
            printTexts(((TabHost) activity.findViewById(R.id.tabHost)).getTabWidget());

            // EXACTLY specs force the decor view to 720 by 1480 pixels before layout, so draw
            // fills the same area as the bitmap.
            screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1480, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 720, 1480);
            Bitmap bitmap = Bitmap.createBitmap(720, 1480, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // FileOutputStream fails if the target directory does not exist; try-with-resources
            // closes the stream even if compress throws.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to target/screen.png");
        }

        // Walks the tree depth first in child order and prints each TextView whose text is not
        // empty. A view that is not VISIBLE ends the walk for its whole subtree, so hidden tab
        // contents never print.
        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
