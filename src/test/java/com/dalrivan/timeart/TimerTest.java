/*
 * Exercises the timer screen with real touch and key events on a main looper whose clock the tests
 * move forward. The left button and the volume-up key start and pause the count, and the distance,
 * pulse and speed readouts follow from the elapsed time; the right button and the volume-down key
 * clear it. The share dialog's Weibo entry must carry the paused time, a destroyed screen must
 * stop moving the second hand, and the help screen holds five pages.
 */
package com.dalrivan.timeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrivan.timeart.activities.TimerActivity;
import com.dalrivan.timeart.utils.ShareUtils;
import com.sina.weibo.sdk.constant.WBConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J13: the timer and its help. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest extends WithServer {

    /**
     * Sends a down and an up at the same point and time instead of calling performClick, so the
     * button's touch handling runs.
     */
    private static void press(View button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static void key(TimerActivity timer, int code) {
        timer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        timer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private static String text(TimerActivity timer, int id) {
        return ((TextView) timer.findViewById(id)).getText().toString();
    }

    /**
     * Reads the number before the first space of a readout, so 3.4 followed by a unit parses as
     * 3.4.
     */
    private static double number(TimerActivity timer, int id) {
        return Double.parseDouble(text(timer, id).split(" ")[0]);
    }

    /**
     * Moves the main looper's clock forward by the given time and runs every task that falls due
     * in it, which is what advances the timer.
     */
    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void buttonsAndVolumeKeysRunTheTimerAndItsReadouts() {
        TimerActivity timer = launch(TimerActivity.class, new Intent(RuntimeEnvironment.getApplication(), TimerActivity.class));
        press(timer.findViewById(R.id.btn_timer_left));
        run(10000);
        // Volume up after 10 s pauses the count, and the readouts are read at that point.
        key(timer, KeyEvent.KEYCODE_VOLUME_UP);
        // sound covers 0.34 km a second; 15 beats in 10 s are 90 a minute; 1 km in 10 s is 360 km/h
        assertEquals(3.4, number(timer, R.id.txt_distance), 0.05);
        assertEquals(90, number(timer, R.id.txt_pulse), 1);
        assertEquals(360, number(timer, R.id.txt_speed), 2);
        assertEquals("您当前的计时时间为00:10", text(timer, R.id.txt_timer));

        // it goes on from where it paused
        key(timer, KeyEvent.KEYCODE_VOLUME_UP);
        // Five more seconds after resuming make 15 s in total, so the distance is 0.34 × 15 = 5.1
        // km, and the left press pauses the count again.
        run(5000);
        press(timer.findViewById(R.id.btn_timer_left));
        assertEquals(5.1, number(timer, R.id.txt_distance), 0.05);

        // These 3 s pass while the count is paused, so the shared text must still hold 00:15, not
        // 00:18.
        run(3000);
        timer.findViewById(R.id.btn_share_timer).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareUtils.ShareDialog);
        clickText(share.getWindow().getDecorView(), "新浪微博");
        Intent weibo = shadowOf(timer).getNextStartedActivity();
        assertEquals(WBConstants.ACTION_WEIBO_SHARE, weibo.getAction());
        // the paused time, once
        String text = weibo.getStringExtra("text");
        assertEquals(text, text.indexOf("00:15"), text.lastIndexOf("00:15"));
        assertTrue(text, text.contains("00:15"));

        press(timer.findViewById(R.id.btn_timer_right));
        // The right button clears the distance readout to 0.
        assertEquals("0", text(timer, R.id.txt_distance));
        press(timer.findViewById(R.id.btn_timer_left));
        run(2000);
        key(timer, KeyEvent.KEYCODE_VOLUME_DOWN);
        // Volume down after a 2 s run leaves the time readout at 0.
        assertEquals("0", text(timer, R.id.txt_timer));
    }

    @Test
    public void aRunningTimerStopsTickingWithItsScreen() {
        ActivityController<TimerActivity> controller = Robolectric.buildActivity(TimerActivity.class).setup();
        View hand = controller.get().findViewById(R.id.timer_second);
        press(controller.get().findViewById(R.id.btn_timer_left));
        run(1000);
        controller.pause().stop().destroy();
        // The hand's rotation is reset after destroy; if the tick were still running, the next
        // second would turn it again.
        hand.setRotation(0);
        run(1000);
        assertEquals(0, hand.getRotation(), 0);
    }

    @Test
    public void theHelpHasFivePages() {
        TimerActivity timer = launch(TimerActivity.class, new Intent(RuntimeEnvironment.getApplication(), TimerActivity.class));
        timer.findViewById(R.id.btn_how_to_play).performClick();
        TimerActivity.TimerHelpActivity help = follow(timer, TimerActivity.TimerHelpActivity.class);
        ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        // The pager holds all five pages as children at once.
        assertEquals(5, pager.getChildCount());
    }
}
