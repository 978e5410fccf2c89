/*
 * Opens the alarm screen that fits how many alarms exist. It decides from a cursor over all
 * alarms, which is closed once the intent is started.
 */
package com.dalrivan.timeart.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.dalrivan.timeart.activities.AlarmEditActivity;
import com.dalrivan.timeart.activities.AlarmListActivity;
import com.dalrivan.timeart.utils.alarm.Alarm;
import com.dalrivan.timeart.utils.alarm.Alarms;

public class AlarmUtils {
    /**
     * No alarm yet: a new one; exactly one: that one; more: the list.
     */
    public static void gotoAlarmActivity(Activity activity) {
        Cursor c = Alarms.getAlarmsCursor(activity.getContentResolver());
        try {
            Intent intent;
            if (c.getCount() == 0) {
                intent = new Intent(activity, AlarmEditActivity.class);
            } else if (c.getCount() == 1 && c.moveToFirst()) {
                intent = new Intent(activity, AlarmEditActivity.class).putExtra(Alarms.ALARM_INTENT_EXTRA, new Alarm(c));
            } else {
                intent = new Intent(activity, AlarmListActivity.class);
            }
            activity.startActivity(intent);
        } finally {
            // Runs even if startActivity throws, so the cursor is never left open.
            c.close();
        }
    }
}
