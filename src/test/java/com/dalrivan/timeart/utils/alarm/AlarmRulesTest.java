/*
 * Robolectric tests of the alarm rules: how Alarm.DaysOfWeek packs weekdays into bits and names
 * them, and how Alarms.calculateAlarm picks the next due time from a fixed starting moment,
 * including repeats that cross the end of the week and alarms that ring once.
 */
package com.dalrivan.timeart.utils.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The rules alarms rest on: how days are coded, and when an alarm is next due. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {

    private static Calendar at(int year, int month, int day, int hour, int minute) {
        // clear() drops the current time's seconds and milliseconds, so two calls with the same
        // fields give equal calendars.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute);
        return c;
    }

    @Test
    public void daysAreOneBitEachFromMonday() {
        Alarm.DaysOfWeek days = new Alarm.DaysOfWeek(0);
        // A code of 0 means no weekday is set, which is read as ring once.
        assertEquals("只响一次", days.toString(RuntimeEnvironment.getApplication(), true));
        days.set(0, true);
        days.set(6, true);
        // Monday is bit 0 and Sunday bit 6: 1 + 64 = 0x41.
        assertEquals(0x41, days.getCoded());
        assertArrayEquals(new boolean[]{true, false, false, false, false, false, true}, days.getBooleanArray());
        assertEquals("周一 周日", days.toString(RuntimeEnvironment.getApplication(), true));
        days.set(6, false);
        assertEquals(1, days.getCoded());
        // 0x7f sets all seven bits, so it reads as every day; 0x1f sets bits 0 to 4, Monday to
        // Friday.
        assertEquals("每天", new Alarm.DaysOfWeek(0x7f).toString(RuntimeEnvironment.getApplication(), true));
        assertEquals("周一至周五", new Alarm.DaysOfWeek(0x1f).toString(RuntimeEnvironment.getApplication(), true));
    }

    @Test
    public void theNextTimeCrossesTheWeeksEnd() {
        // Saturday 19 December 2026, 23:00
        Calendar saturdayNight = at(2026, Calendar.DECEMBER, 19, 23, 0);
        Alarm.DaysOfWeek monday = new Alarm.DaysOfWeek(1);
        // From Saturday the 19th at 23:00, a Monday-only 7:00 alarm skips Sunday and falls on the
        // 21st.
        assertEquals(at(2026, Calendar.DECEMBER, 21, 7, 0), Alarms.calculateAlarm(saturdayNight, 7, 0, monday));
        Alarm.DaysOfWeek sunday = new Alarm.DaysOfWeek(1 << 6);
        assertEquals(at(2026, Calendar.DECEMBER, 20, 7, 0), Alarms.calculateAlarm(saturdayNight, 7, 0, sunday));
        // once: later today, or tomorrow once the time has come
        Alarm.DaysOfWeek once = new Alarm.DaysOfWeek(0);
        assertEquals(at(2026, Calendar.DECEMBER, 19, 23, 30), Alarms.calculateAlarm(saturdayNight, 23, 30, once));
        // An alarm time equal to the current moment counts as passed, so a once alarm moves to the
        // next day.
        assertEquals(at(2026, Calendar.DECEMBER, 20, 23, 0), Alarms.calculateAlarm(saturdayNight, 23, 0, once));
    }
}
