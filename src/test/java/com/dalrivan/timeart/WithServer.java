package com.dalrivan.timeart;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import contentserver.ContentServer;

import org.robolectric.Robolectric;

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

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Starts the activity that from asked for last, after checking it is of the given type.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /**
     * The fragment a SingleFragmentActivity shows.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T content(FragmentActivity activity) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag("content");
    }

    /**
     * Taps row position of list as a person would: through the list's item click.
     */
    public static void tapRow(AdapterView<?> list, int position) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        View row = adapter.getView(position, null, list);
        list.performItemClick(row, position, adapter.getItemId(position));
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
