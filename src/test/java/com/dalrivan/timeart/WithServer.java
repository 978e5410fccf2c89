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

import com.dalrivan.timeart.activities.UserInfoActivity;

import butterknife.internal.DebouncingOnClickListener;
import contentserver.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts the content server stand-in on a free port of 127.0.0.1 and points the app at it.
 */
public abstract class WithServer {
    protected ContentServer server;

    @Before
    public void startServer() throws Exception {
        nextTap();
        server = new ContentServer(0, ContentServer.DEFAULT_DATA);
        server.start();
        System.setProperty("timeart.server", server.getBase());
    }

    /**
     * Every address of the server answers with its about page from now on, as a login or error
     * page on the way would.
     */
    protected void answerWithAWebPage() {
        System.setProperty("timeart.server", server.getBase() + "/about.html#");
    }

    /**
     * Runs the main looper for half a second of real time, for answers that change nothing on
     * the screen.
     */
    public static void idleForAnswers() {
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("timeart.server");
    }

    /**
     * The launcher activity after its setup delay, with the server's campaign already answered so
     * that it does not open over the home screen.
     */
    public static MainActivity startHome() {
        UserInfoActivity.saveActId(RuntimeEnvironment.getApplication(), "act-2026");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return activity;
    }

    /**
     * butterknife takes one tap a frame: a tap sets a static flag that the tapped view clears with
     * a post. Robolectric drops that post with the last test's looper, and keeps it while the view
     * is in a dialog; this lets the next tap through.
     */
    public static void nextTap() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
     * Clicks the view under root that shows text.
     */
    public static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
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
