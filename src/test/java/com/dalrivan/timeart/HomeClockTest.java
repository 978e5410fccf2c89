/*
 * Tests the home clock. It checks the hand rotations for the chosen city's zone, the ticking sound
 * and its toggle, and the plus, minus and city buttons on the ring around the dial. The city index
 * is stored through TimezoneHelper and the sound setting through Utilities. Every MediaPlayer the
 * app creates is captured by a ShadowMediaPlayer create listener, so the newest one's state can be
 * checked. Time moves only through SystemClock and the main looper, which is what lets the hands'
 * scheduled updates run or show that they stopped.
 */
package com.dalrivan.timeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivan.timeart.activities.TimezonePickActivity;
import com.dalrivan.timeart.utils.TimezoneHelper;
import com.dalrivan.timeart.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** J2 and J3: the home clock, its sound, and the time zones. */
@RunWith(RobolectricTestRunner.class)
public class HomeClockTest extends WithServer {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Child indexes inside ovalLayout. The tests depend on this layout order: 3 is plus, 4 the
     * city label, 5 minus.
     */
    private static final int PLUS = 3;
    private static final int CITY = 4;
    private static final int MINUS = 5;

    private static View ring(MainActivity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.ovalLayout)).getChildAt(index);
    }

    private static String city(MainActivity activity) {
        return ((TextView) ring(activity, CITY)).getText().toString();
    }

    /**
     * The hour hand turns on a 24-hour dial at 15 degrees per hour, so 19:30 gives 19.5 × 15 =
     * 292.5 degrees; the minute hand turns 6 degrees per minute, so 30 minutes gives 180.
     */
    private static float hourHand(MainActivity activity) {
        return activity.findViewById(R.id.hourHand).getRotation();
    }

    @Test
    public void handsShowTheZonesTimeAndTheSoundToggles() {
        // 10:30 in Greenwich is 19:30 in Tokyo
        SystemClock.setCurrentTimeMillis(ZonedDateTime.parse("2027-01-02T10:30:00Z").toInstant().toEpochMilli());
        // City index 1 is Tokyo (东京); it is stored before startHome so that the screen reads it
        // when it starts.
        TimezoneHelper.setCurrentId(app, 1);
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // The newest captured player is taken to be the current tick player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MainActivity activity = startHome();
        assertEquals("东京", city(activity));
        assertEquals(19.5f * 15, hourHand(activity), 0.1f);
        assertEquals(30 * 6, activity.findViewById(R.id.minuteHand).getRotation(), 0.5f);

        // the sound is on at first: a tick plays every second
        assertTrue(players.get(players.size() - 1).isPlaying());
        View sound = activity.findViewById(R.id.main_sound);
        // Turning the sound off saves false and leaves the player in END. Turning it back on needs
        // a player that is playing again after the looper runs, so the last captured player must
        // be a new one.
        sound.performClick();
        assertFalse(Utilities.mainTimeSoundEnabled(app));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
        sound.performClick();
        assertTrue(Utilities.mainTimeSoundEnabled(app));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void plusAndMinusStepThroughTheCitiesAndTheCityButtonPicksOne() {
        // The controller is kept so the activity can later be paused, resumed and destroyed; with
        // no stored city, the screen starts at Frankfurt (法兰克福).
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        MainActivity activity = controller.get();
        assertEquals("法兰克福", city(activity));
        // Plus steps Frankfurt to Paris, and 200 ms of looper time lets the hour hand follow the
        // new zone; two minus steps from Paris land on Geneva.
        ring(activity, PLUS).performClick();
        assertEquals("巴黎", city(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Utilities.getCurrentHourRotation24(TimeZone.getTimeZone("Europe/Paris")), hourHand(activity), 0.1f);
        ring(activity, MINUS).performClick();
        ring(activity, MINUS).performClick();
        assertEquals("日内瓦", city(activity));

        // From the last index, plus gives 北京 and minus from there gives 香港, so the city list wraps
        // in both directions.
        int last = TimezoneHelper.getCities().size() - 1;
        TimezoneHelper.setCurrentId(app, last);
        ring(activity, PLUS).performClick();
        assertEquals("北京", city(activity));
        ring(activity, MINUS).performClick();
        assertEquals("香港", city(activity));

        ring(activity, CITY).performClick();
        TimezonePickActivity pick = follow(activity, TimezonePickActivity.class);
        // The picker's list is the first child of the content frame; tapping row 1 picks Tokyo and
        // finishes the picker.
        ListView cities = (ListView) ((ViewGroup) pick.findViewById(android.R.id.content)).getChildAt(0);
        tapRow(cities, 1);
        assertTrue(pick.isFinishing());
        // The pick shows only after pause and resume, so the screen rereads the stored city on
        // resume.
        controller.pause().resume();
        assertEquals("东京", city(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Utilities.getCurrentHourRotation24(TimeZone.getTimeZone("Asia/Tokyo")), hourHand(activity), 0.1f);

        // the hands stop with the screen
        View hand = activity.findViewById(R.id.hourHand);
        // Once destroyed, the hand is zeroed by hand; if an update were still scheduled, the 200
        // ms idle would turn it again and the assert would fail.
        controller.pause().stop().destroy();
        hand.setRotation(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, hand.getRotation(), 0);
    }
}
