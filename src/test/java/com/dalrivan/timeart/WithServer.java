package com.dalrivan.timeart;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

/**
 * Starts the content server stand-in on a free port of 127.0.0.1 and points the app at it.
 */
public abstract class WithServer {
    protected ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = new ContentServer(0, ContentServer.DEFAULT_DATA);
        server.start();
        System.setProperty("timeart.server", server.getBase());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("timeart.server");
    }

    /**
     * Runs the main looper until done holds, for at most five seconds: Volley and the image
     * loader answer from their own threads.
     */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
