/*
 * Moves one alarm between three forms: a table row read by column position, a Parcel written and
 * read in a fixed field order, and the column names, URI and sort order that the provider and
 * loaders use. DaysOfWeek packs the repeat days into one int mask. The mask is stored as is in the
 * daysofweek column, and it decides the alarm's type, its day text and how many days away the next
 * ring is.
 */
package com.dalrivan.timeart.utils.alarm;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.dalrivan.timeart.activities.AlarmEditActivity.AlarmHintActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One alarm as AlarmProvider stores it. id -1 means not stored yet.
 */
public final class Alarm implements Parcelable {
    public static final Uri CONTENT_URI = Uri.parse("content://" + AlarmProvider.AUTHORITY + "/alarm");

    public static final String HOUR = "hour";
    public static final String MINUTES = "minutes";
    public static final String DAYS_OF_WEEK = "daysofweek";
    public static final String ENABLED = "enabled";
    public static final String VIBRATE = "vibrate";
    public static final String MESSAGE = "message";
    /**
     * Alarm(Cursor) reads by index, so this order must stay in step with it: _id at 0, hour at 1,
     * and so on to message at 6.
     */
    static final String[] QUERY_COLUMNS = {BaseColumns._ID, HOUR, MINUTES, DAYS_OF_WEEK, ENABLED, VIBRATE, MESSAGE};
    /**
     * Sorts by hour and then by minutes, both ascending, so 07:05 comes before 22:30.
     */
    static final String DEFAULT_SORT_ORDER = HOUR + ", " + MINUTES + " ASC";

    public int id;
    public boolean enabled;
    public int hour;
    public int minutes;
    public DaysOfWeek daysOfWeek;
    public boolean vibrate;
    public String label;

    /**
     * A new alarm at the present time, once, vibrating.
     */
    public Alarm() {
        // Takes the present hour and minute, while enabled keeps its default false, so a new alarm
        // is off until something sets it.
        Calendar c = Alarms.now();
        id = -1;
        hour = c.get(Calendar.HOUR_OF_DAY);
        minutes = c.get(Calendar.MINUTE);
        daysOfWeek = new DaysOfWeek(0);
        vibrate = true;
        label = "";
    }

    /**
     * The alarm at the cursor's row; the cursor holds QUERY_COLUMNS.
     */
    public Alarm(Cursor c) {
        // Reads in QUERY_COLUMNS order, which differs from the parcel order: here enabled is index
        // 4, in the parcel it comes second. Any stored value other than 1 in enabled or vibrate
        // reads as false.
        id = c.getInt(0);
        hour = c.getInt(1);
        minutes = c.getInt(2);
        daysOfWeek = new DaysOfWeek(c.getInt(3));
        enabled = c.getInt(4) == 1;
        vibrate = c.getInt(5) == 1;
        label = c.getString(6);
    }

    /**
     * Must read in exactly the order writeToParcel writes: id, enabled, hour, minutes, day mask,
     * vibrate, label. A mismatch shifts every later field.
     */
    private Alarm(Parcel p) {
        id = p.readInt();
        enabled = p.readInt() == 1;
        hour = p.readInt();
        minutes = p.readInt();
        daysOfWeek = new DaysOfWeek(p.readInt());
        vibrate = p.readInt() == 1;
        label = p.readString();
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(id);
        p.writeInt(enabled ? 1 : 0);
        p.writeInt(hour);
        p.writeInt(minutes);
        // Only the int mask is written, and the reading side builds a new DaysOfWeek from it.
        p.writeInt(daysOfWeek.getCoded());
        p.writeInt(vibrate ? 1 : 0);
        p.writeString(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel p) {
            return new Alarm(p);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    public String getLabelOrDefault(Context context) {
        // A null label and an empty label both give the fixed default text.
        return TextUtils.isEmpty(label) ? "闹钟" : label;
    }

    public static CursorLoader getAlarmsCursorLoader(Context context) {
        // No selection is given, so the loader returns every stored alarm in DEFAULT_SORT_ORDER.
        return new CursorLoader(context, CONTENT_URI, QUERY_COLUMNS, null, null, DEFAULT_SORT_ORDER);
    }

    /**
     * Days an alarm repeats on, one bit a day: bit 0 is Monday, bit 6 Sunday. 0 rings once.
     */
    public static final class DaysOfWeek {
        private static final String[] DAY_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        /**
         * Bits 0 to 6 all set, Monday through Sunday.
         */
        private static final int EVERY_DAY = 0x7f;
        /**
         * Bits 0 to 4 set, Monday through Friday.
         */
        private static final int WORKDAYS = 0x1f;

        private int mDays;

        public DaysOfWeek(int days) {
            mDays = days;
        }

        public int getCoded() {
            return mDays;
        }

        /**
         * day is an index from 0 to 6, with Monday at 0. On mask 0, set(2, true) gives 4, and
         * set(2, false) clears that bit again without touching the others.
         */
        public void set(int day, boolean set) {
            if (set) {
                mDays |= 1 << day;
            } else {
                mDays &= ~(1 << day);
            }
        }

        public boolean isSet(int day) {
            return (mDays & (1 << day)) != 0;
        }

        public boolean isRepeatSet() {
            return mDays != 0;
        }

        public boolean[] getBooleanArray() {
            boolean[] days = new boolean[7];
            for (int i = 0; i < 7; i++) {
                days[i] = isSet(i);
            }
            return days;
        }

        public int getAlarmType() {
            // Only exact masks map to the fixed types. 0x60, Saturday and Sunday, is neither
            // WORKDAYS nor EVERY_DAY, so it comes out as self-defined.
            switch (mDays) {
                case 0:
                    return AlarmHintActivity.ALARM_TYPE_ONLY_ONCE;
                case EVERY_DAY:
                    return AlarmHintActivity.ALARM_TYPE_EVERY_DAY;
                case WORKDAYS:
                    return AlarmHintActivity.ALARM_TYPE_MONDAY_TO_FRIDAY;
                default:
                    return AlarmHintActivity.ALARM_TYPE_SELF_DEFINE;
            }
        }

        public String toString(Context context, boolean showNever) {
            // For mask 0, showNever picks between the ring-once text and an empty string.
            switch (mDays) {
                case 0:
                    return showNever ? "只响一次" : "";
                case EVERY_DAY:
                    return "每天";
                case WORKDAYS:
                    return "周一至周五";
            }
            // Any other mask lists the names of its set days, Monday first and separated by
            // spaces: 0x05 gives Monday's and Wednesday's names.
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < 7; i++) {
                if (isSet(i)) {
                    names.add(DAY_NAMES[i]);
                }
            }
            return TextUtils.join(" ", names);
        }

        /**
         * Days from c's day to the next day that is set: 0 when c's day is set, -1 when none is.
         */
        public int getNextAlarm(Calendar c) {
            if (mDays == 0) {
                return -1;
            }
            // Calendar numbers Sunday as 1 through Saturday as 7, and adding 5 mod 7 moves this
            // onto the bit order: Monday 2 becomes 0, Wednesday 4 becomes 2, Sunday 1 becomes 6.
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            // Looks at most a week ahead. On a Wednesday with only Monday set, it tries indices 2,
            // 3, 4, 5, 6, 0 and returns 5.
            for (int dayCount = 0; dayCount < 7; dayCount++) {
                if (isSet((today + dayCount) % 7)) {
                    return dayCount;
                }
            }
            return -1;
        }
    }
}
