/*
 * Every method that writes or deletes a row ends with setNextAlert, so the single scheduled
 * AlarmManager alarm always follows the table's enabled rows. setNextAlert works out each row's
 * next ring with calculateAlarm and keeps the earliest. It then cancels the earlier PendingIntent
 * and schedules the new one, or only cancels when nothing is enabled. calculateAlarm first picks
 * today or tomorrow by the time of day, then moves on to the next repeat day. readAlarm reverses
 * the byte packing that setNextAlert performs.
 */
package com.dalrivan.timeart.utils.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Parcel;

import java.util.Calendar;

/**
 * Stores alarms through AlarmProvider and keeps the next enabled one set with AlarmManager. At its
 * time AlarmReceiver gets ALARM_ALERT_ACTION with the alarm, marshalled, in ALARM_RAW_DATA.
 */
public class Alarms {
    public static final String ALARM_ALERT_ACTION = "com.dalrivan.timeart.ALARM_ALERT";
    public static final String ALARM_INTENT_EXTRA = "intent.extra.alarm";
    static final String ALARM_RAW_DATA = "intent.extra.alarm_raw";

    /**
     * Stores a new alarm, gives it its id and sets the next alarm.
     */
    public static void addAlarm(Context context, Alarm alarm) {
        ContentValues values = createContentValues(alarm);
        // The provider returns /alarm/<id>, and parseId reads that last segment. The id is stored
        // back into the caller's object so that later setAlarm or deleteAlarm calls find the row.
        alarm.id = (int) ContentUris.parseId(context.getContentResolver().insert(Alarm.CONTENT_URI, values));
        setNextAlert(context);
    }

    public static void setAlarm(Context context, Alarm alarm) {
        // Rewrites all six value columns of the row named by alarm.id, then reschedules, since the
        // time, days or enabled flag may have changed.
        context.getContentResolver().update(ContentUris.withAppendedId(Alarm.CONTENT_URI, alarm.id),
                createContentValues(alarm), null, null);
        setNextAlert(context);
    }

    public static void enableAlarm(Context context, int id, boolean enabled) {
        ContentValues values = new ContentValues(1);
        values.put(Alarm.ENABLED, enabled ? 1 : 0);
        context.getContentResolver().update(ContentUris.withAppendedId(Alarm.CONTENT_URI, id), values, null, null);
        setNextAlert(context);
    }

    public static void deleteAlarm(Context context, int id) {
        // -1 is the id of an alarm that was never stored, so there is no row to delete and nothing
        // to reschedule.
        if (id == -1) {
            return;
        }
        context.getContentResolver().delete(ContentUris.withAppendedId(Alarm.CONTENT_URI, id), null, null);
        setNextAlert(context);
    }

    public static Alarm getAlarm(ContentResolver resolver, int id) {
        Cursor c = resolver.query(ContentUris.withAppendedId(Alarm.CONTENT_URI, id), Alarm.QUERY_COLUMNS,
                null, null, null);
        try {
            // Returns null when no row has the id, and the cursor is closed in both cases.
            return c != null && c.moveToFirst() ? new Alarm(c) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static Cursor getAlarmsCursor(ContentResolver resolver) {
        // The caller owns the returned cursor and has to close it.
        return resolver.query(Alarm.CONTENT_URI, Alarm.QUERY_COLUMNS, null, null, Alarm.DEFAULT_SORT_ORDER);
    }

    private static ContentValues createContentValues(Alarm alarm) {
        // No _id is put, so insert lets SQLite assign one and update leaves the existing id alone.
        ContentValues values = new ContentValues(6);
        values.put(Alarm.ENABLED, alarm.enabled ? 1 : 0);
        values.put(Alarm.HOUR, alarm.hour);
        values.put(Alarm.MINUTES, alarm.minutes);
        values.put(Alarm.DAYS_OF_WEEK, alarm.daysOfWeek.getCoded());
        values.put(Alarm.VIBRATE, alarm.vibrate ? 1 : 0);
        values.put(Alarm.MESSAGE, alarm.label);
        return values;
    }

    /**
     * Sets the enabled alarm that is due first, or cancels what was set when none is enabled.
     */
    public static void setNextAlert(Context context) {
        Alarm next = null;
        // Long.MAX_VALUE stands for "none found yet", so the first enabled row wins its
        // comparison.
        long nextTime = Long.MAX_VALUE;
        Cursor c = context.getContentResolver().query(Alarm.CONTENT_URI, Alarm.QUERY_COLUMNS,
                Alarm.ENABLED + "=?", new String[]{"1"}, null);
        try {
            while (c.moveToNext()) {
                Alarm alarm = new Alarm(c);
                // Example: at 08:00 on a Wednesday, a daily 07:00 alarm falls on Thursday 07:00
                // and a one-time 22:30 alarm on Wednesday 22:30, so the 22:30 one is chosen.
                long time = calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
                // No sort order was requested, so when two times are equal the strict < keeps
                // whichever row the cursor returned first.
                if (time < nextTime) {
                    next = alarm;
                    nextTime = time;
                }
            }
        } finally {
            c.close();
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same action, class and request code 0 are used each time, so this intent matches the
        // one set before. Extras play no part in PendingIntent matching.
        Intent intent = new Intent(ALARM_ALERT_ACTION).setClass(context, AlarmReceiver.class);
        if (next == null) {
            // FLAG_NO_CREATE only looks up an existing PendingIntent and gives null when there is
            // none, so there is nothing to cancel then.
            PendingIntent set = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
            if (set != null) {
                am.cancel(set);
                set.cancel();
            }
            return;
        }
        // Custom Parcelables cannot be read outside the app, so the alarm travels as bytes.
        Parcel out = Parcel.obtain();
        next.writeToParcel(out, 0);
        out.setDataPosition(0);
        intent.putExtra(ALARM_RAW_DATA, out.marshall());
        out.recycle();
        // FLAG_CANCEL_CURRENT drops the earlier PendingIntent, so AlarmReceiver gets the new
        // extras rather than stale ones.
        PendingIntent alert = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // From KitKat on, set may be delivered late in a batch, so setExact keeps the ring on its
        // minute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, nextTime, alert);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, nextTime, alert);
        }
    }

    static Alarm readAlarm(Intent intent) {
        byte[] data = intent.getByteArrayExtra(ALARM_RAW_DATA);
        if (data == null) {
            return null;
        }
        Parcel in = Parcel.obtain();
        // unmarshall leaves the position at the end of the data, so it has to be moved back to 0
        // before reading.
        in.unmarshall(data, 0, data.length);
        in.setDataPosition(0);
        Alarm alarm = Alarm.CREATOR.createFromParcel(in);
        in.recycle();
        return alarm;
    }

    /**
     * The next time at hour:minutes on one of the days, counted from now; a time of today that
     * has come already goes to the next day.
     */
    static Calendar calculateAlarm(int hour, int minutes, Alarm.DaysOfWeek daysOfWeek) {
        return calculateAlarm(now(), hour, minutes, daysOfWeek);
    }

    /**
     * The present by System.currentTimeMillis, the clock AlarmManager's RTC alarms count by.
     */
    static Calendar now() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        return c;
    }

    static Calendar calculateAlarm(Calendar now, int hour, int minutes, Alarm.DaysOfWeek daysOfWeek) {
        // Works on a copy, so the caller's Calendar is left unchanged.
        Calendar c = (Calendar) now.clone();
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);
        // A time at the present minute counts as passed, because the seconds are zeroed below and
        // would put it behind now. At 08:00:30, an 08:00 alarm therefore goes to tomorrow.
        if (hour < nowHour || hour == nowHour && minutes <= nowMinute) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // A one-time alarm gets -1 and stays on the chosen day. At Wednesday 08:00, a Monday-only
        // 07:30 alarm first moves to Thursday; getNextAlarm then returns 4, and the result is
        // Monday 07:30.
        int addDays = daysOfWeek.getNextAlarm(c);
        if (addDays > 0) {
            // Adding to DAY_OF_WEEK moves the date forward by whole days, across week and month
            // ends.
            c.add(Calendar.DAY_OF_WEEK, addDays);
        }
        return c;
    }
}
