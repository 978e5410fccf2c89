/*
 * Robolectric tests that drive the alarm feature through its real pieces. The real AlarmProvider
 * stores rows via the application's content resolver, ShadowAlarmManager records what Alarms
 * schedules, and activities and the AlarmKlaxon service are started from their intents. The tests
 * cover the editor with its label and days screens, the save prompt on back, the list's switch,
 * open and delete actions, an alarm firing through AlarmReceiver, and the klaxon's sound,
 * vibration and call handling. Helpers read the stored rows, build enabled alarms, tap the dial
 * and read the klaxon's private player.
 */
package com.dalrivan.timeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivan.timeart.activities.AlarmAlertActivity;
import com.dalrivan.timeart.activities.AlarmEditActivity;
import com.dalrivan.timeart.activities.AlarmListActivity;
import com.dalrivan.timeart.utils.alarm.Alarm;
import com.dalrivan.timeart.utils.alarm.AlarmKlaxon;
import com.dalrivan.timeart.utils.alarm.Alarms;
import com.dalrivan.timeart.view.AlarmDial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** J14, J15, J16: editing, listing and ringing alarms. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest extends WithServer {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads every row through Alarms.getAlarmsCursor, so the list comes in hour-then-minute order
     * and index 0 is the earliest time. The cursor closes when the try ends.
     */
    private List<Alarm> stored() {
        List<Alarm> alarms = new ArrayList<Alarm>();
        try (Cursor c = Alarms.getAlarmsCursor(app.getContentResolver())) {
            while (c.moveToNext()) {
                alarms.add(new Alarm(c));
            }
        }
        return alarms;
    }

    /**
     * Alarm() leaves enabled false, so it is switched on here to make setNextAlert consider the
     * alarm. days is a raw DaysOfWeek mask.
     */
    private static Alarm alarm(int hour, int minutes, int days, String label) {
        Alarm alarm = new Alarm();
        alarm.hour = hour;
        alarm.minutes = minutes;
        alarm.daysOfWeek = new Alarm.DaysOfWeek(days);
        alarm.label = label;
        alarm.enabled = true;
        return alarm;
    }

    /** Taps the button drawn on the dial, as a finger would. */
    private static void tapDial(AlarmDial dial) {
        dial.draw(new Canvas(Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888)));
        // The point is 19% of the width from the left and 68% of the height up from the bottom: on
        // a 1000 by 800 dial that is x = 190, y = 256.
        float x = dial.getWidth() * 0.19f;
        float y = dial.getHeight() * (1 - 0.68f);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, dispatched straight to the dial.
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void click(View view) {
        nextTap();
        view.performClick();
    }

    /**
     * Gives the hour in the default time zone, the same one the Calendar instances in Alarms use.
     */
    private static int hourOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Shadow of the system vibrator, used to check whether the klaxon is vibrating.
     */
    private final ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));

    private static MediaPlayer player(ServiceController<AlarmKlaxon> service) {
        try {
            // Reads the klaxon's private mMediaPlayer field. A missing field or a refused access
            // fails the test with an AssertionError.
            Field player = AlarmKlaxon.class.getDeclaredField("mMediaPlayer");
            player.setAccessible(true);
            return (MediaPlayer) player.get(service.get());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The klaxon's player, once it plays. */
    private static MediaPlayer playing(ServiceController<AlarmKlaxon> service) {
        // Waits through idleUntil until the field is set and the player reports playing, then
        // reads the field once more.
        idleUntil(() -> player(service) != null && player(service).isPlaying());
        return player(service);
    }

    @Test
    public void theEditorStoresTheDialsTimeAndItsScreensResults() {
        MainActivity home = startHome();
        home.findViewById(R.id.btn_alarm).performClick();
        AlarmEditActivity edit = follow(home, AlarmEditActivity.class);
        AlarmDial dial = (AlarmDial) edit.findViewById(R.id.alarm_dial);
        click(edit.findViewById(R.id.plus_hour));
        click(edit.findViewById(R.id.minus_minute));
        // The dial's time after the two button presses is what the saved alarm must hold.
        int hour = dial.getCurHour();
        int minutes = dial.getCurMinute();

        // the label screen: an empty label is ignored, a new one applies
        click(edit.findViewById(R.id.alarm_label));
        // The activity the editor asked to start is launched by hand from that same intent, and
        // its result is later passed back with receiveResult.
        Intent labelRequest = shadowOf(edit).getNextStartedActivity();
        AlarmEditActivity.AlarmLabelActivity labelScreen = launch(AlarmEditActivity.AlarmLabelActivity.class, labelRequest);
        // For a new alarm, the label field starts with the same default text that
        // getLabelOrDefault gives an empty label.
        assertEquals("闹钟", ((EditText) labelScreen.findViewById(R.id.edittext)).getText().toString());
        ((EditText) labelScreen.findViewById(R.id.edittext)).setText("起床");
        labelScreen.findViewById(R.id.actionbar_custom).performClick();
        assertTrue(labelScreen.isFinishing());
        shadowOf(edit).receiveResult(labelRequest, shadowOf(labelScreen).getResultCode(), shadowOf(labelScreen).getResultIntent());
        assertEquals("起床", text(edit.findViewById(R.id.alarm_label)));
        // A second result carrying an empty label must leave the label at its earlier value.
        shadowOf(edit).receiveResult(labelRequest, AlarmEditActivity.AlarmLabelActivity.REQ,
                new Intent().putExtra(AlarmEditActivity.AlarmLabelActivity.KEY_LABEL, ""));
        assertEquals("起床", text(edit.findViewById(R.id.alarm_label)));

        // the days screen: the row of Monday
        click(edit.findViewById(R.id.alarm_hint));
        Intent daysRequest = shadowOf(edit).getNextStartedActivity();
        AlarmEditActivity.AlarmHintActivity daysScreen = launch(AlarmEditActivity.AlarmHintActivity.class, daysRequest);
        // Lets 200 ms of main looper time pass before the row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Row 1 is Monday, whose bit is 0, so the saved mask is 1 and the days line shows Monday's
        // name, which is what DaysOfWeek.toString gives for mask 1.
        tapRow((ListView) daysScreen.findViewById(R.id.list_hint_custom), 1);
        shadowOf(edit).receiveResult(daysRequest, shadowOf(daysScreen).getResultCode(), shadowOf(daysScreen).getResultIntent());
        assertEquals("周一", text(edit.findViewById(R.id.alarm_hint)));

        // A dial tap on the new alarm is what stores it.
        tapDial(dial);
        List<Alarm> alarms = stored();
        assertEquals(1, alarms.size());
        Alarm saved = alarms.get(0);
        assertEquals(hour, saved.hour);
        assertEquals(minutes, saved.minutes);
        assertEquals("起床", saved.label);
        assertEquals(1, saved.daysOfWeek.getCoded());
        assertTrue(saved.enabled);

        // the stored alarm opened again: a dial tap switches it off, another on
        AlarmEditActivity again = launch(AlarmEditActivity.class, new Intent(app, AlarmEditActivity.class)
                .putExtra(Alarms.ALARM_INTENT_EXTRA, saved));
        // The saved Alarm reaches this editor as a Parcelable extra, so it passes through
        // writeToParcel and the private Parcel constructor. Each dial tap then flips the stored
        // enabled column.
        tapDial((AlarmDial) again.findViewById(R.id.alarm_dial));
        assertFalse(Alarms.getAlarm(app.getContentResolver(), saved.id).enabled);
        tapDial((AlarmDial) again.findViewById(R.id.alarm_dial));
        assertTrue(Alarms.getAlarm(app.getContentResolver(), saved.id).enabled);
    }

    @Test
    public void backOnAnEditedNewAlarmAsksToSaveIt() {
        // An editor started without an alarm extra works on a new alarm.
        AlarmEditActivity edit = launch(AlarmEditActivity.class, new Intent(app, AlarmEditActivity.class));
        click(edit.findViewById(R.id.plus_minute));
        edit.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否要保存当前闹钟？", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work posted by the button click run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stored().size());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void theListSwitchesDeletesAndEditsAlarms() {
        // Once at 07:05 and daily at 22:30, where 127 is 0x7f, all seven bits set.
        Alarms.addAlarm(app, alarm(7, 5, 0, "早"));
        Alarms.addAlarm(app, alarm(22, 30, 127, "晚"));
        AlarmListActivity list = launch(AlarmListActivity.class, new Intent(app, AlarmListActivity.class));
        ListView view = (ListView) list.findViewById(android.R.id.list);
        // The rows appear only once the list's data has loaded, so idleUntil waits for both.
        idleUntil(() -> view.getAdapter() != null && view.getAdapter().getCount() == 2);
        View first = view.getAdapter().getView(0, null, view);
        assertEquals("07:05", text(first.findViewById(R.id.alarm_time)));
        assertEquals("早", text(first.findViewById(R.id.alarm_label)));
        assertEquals("只响一次", text(first.findViewById(R.id.alarm_hint)));
        View second = view.getAdapter().getView(1, null, view);
        assertEquals("每天", text(second.findViewById(R.id.alarm_hint)));

        ((CheckBox) first.findViewById(R.id.alarm_enabled)).setChecked(false);
        // Unchecking the row's switch stores enabled false for the 07:05 alarm, which is index 0
        // by sort order.
        assertFalse(stored().get(0).enabled);

        first.findViewById(R.id.view_to_drag).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(AlarmEditActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7, ((Alarm) open.getParcelableExtra(Alarms.ALARM_INTENT_EXTRA)).hour);
        assertTrue(open.getBooleanExtra(AlarmEditActivity.EXTRA_FROM_LIST, false));
        // the row shown again for the other alarm leaves this one off
        view.getAdapter().getView(1, first, view);
        // The 07:05 row view has been reused for the 22:30 alarm, and binding the new data must
        // not write the checkbox state back to the 07:05 alarm.
        assertFalse(stored().get(0).enabled);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // With 07:05 off, only 22:30 is enabled, so the scheduled time falls in hour 22. An exact
        // window shows that setExact was used.
        assertEquals(22, hourOf(alarms.peekNextScheduledAlarm().getTriggerAtMs()));
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarms.peekNextScheduledAlarm().getWindowLengthMs());
        // Deleting 22:30 leaves no enabled alarm, so setNextAlert only cancels, and the shadow
        // then holds nothing scheduled.
        second.findViewById(R.id.delete_alarm).performClick();
        idleUntil(() -> view.getAdapter().getCount() == 1);
        assertEquals("早", stored().get(0).label);
        // no alarm is on any more: nothing stays set
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void anAlarmRingsAtItsTimeAndARepeatingOneIsSetAgain() {
        // The alarm is set two minutes ahead; after calculateAlarm zeroes its seconds, it is still
        // due within about two minutes rather than a day later.
        Calendar soon = Calendar.getInstance();
        soon.setTimeInMillis(System.currentTimeMillis());
        soon.add(Calendar.MINUTE, 2);
        Alarms.addAlarm(app, alarm(soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE), 127, "晨跑"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long due = alarms.peekNextScheduledAlarm().getTriggerAtMs();

        // the clock reaches the alarm's time, and the system's alarm service sends what was set
        SystemClock.setCurrentTimeMillis(due);
        // With the clock moved to due first, the receiver's rescheduling counts from the alarm's
        // own minute.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        Intent klaxon = shadowOf(app).getNextStartedService();
        assertEquals(AlarmKlaxon.class.getName(), klaxon.getComponent().getClassName());
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmAlertActivity.class.getName(), alert.getComponent().getClassName());
        // The alarm repeats daily, so AlarmReceiver calls setNextAlert with the clock at due.
        // calculateAlarm treats the present minute as passed and adds a day, which gives due +
        // 86,400,000 ms.
        assertEquals(due + AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().getTriggerAtMs());

        // The klaxon is built from the intent the receiver started, which carries the Alarm extra.
        ServiceController<AlarmKlaxon> service = Robolectric.buildService(AlarmKlaxon.class, klaxon).create().startCommand(0, 1);
        playing(service);
        assertTrue(vibrator.isVibrating());

        AlarmAlertActivity screen = launch(AlarmAlertActivity.class, alert);
        // 400 ms of looper time lets the alert screen show its dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("晨跑", text(dialog.findViewById(R.id.title)));
        dialog.findViewById(R.id.btn_alarm_dismiss).performClick();
        // Dismiss stops the klaxon service, and destroying it must release the player and stop the
        // vibration.
        assertEquals(AlarmKlaxon.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(player(service));
        assertFalse(vibrator.isVibrating());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAlarmThatRingsDuringACallSoundsWhenTheCallEnds() {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Off-hook means a call is in progress when the klaxon starts.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // a new player is at full volume, as on Android
        ShadowMediaPlayer.setCreateListener((player, shadow) -> player.setVolume(1f, 1f));
        // Every new player starts at full volume, so the 0 checked next can only come from the
        // klaxon.
        ServiceController<AlarmKlaxon> service = Robolectric.buildService(AlarmKlaxon.class,
                new Intent(app, AlarmKlaxon.class).putExtra(Alarms.ALARM_INTENT_EXTRA, alarm(7, 0, 0, "早"))).create().startCommand(0, 1);
        assertEquals(0f, shadowOf(playing(service)).getLeftVolume(), 0f);

        // Once the call state turns idle and the looper has run, the klaxon brings the volume back
        // to full.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, shadowOf(playing(service)).getLeftVolume(), 0f);
    }
}
