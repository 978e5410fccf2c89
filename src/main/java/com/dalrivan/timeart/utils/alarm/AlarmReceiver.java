package com.dalrivan.timeart.utils.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrivan.timeart.activities.AlarmAlertActivity;

/**
 * Rings an alarm at its time: starts AlarmKlaxon and AlarmAlertActivity with the alarm, switches
 * a one-time alarm off and sets the next alarm, a repeating one's next day among them.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Alarm alarm = Alarms.readAlarm(intent);
        if (alarm == null) {
            return;
        }
        if (!alarm.daysOfWeek.isRepeatSet()) {
            Alarms.enableAlarm(context, alarm.id, false);
        } else {
            Alarms.setNextAlert(context);
        }
        context.startService(new Intent(context, AlarmKlaxon.class).putExtra(Alarms.ALARM_INTENT_EXTRA, alarm));
        context.startActivity(new Intent(context, AlarmAlertActivity.class)
                .putExtra(Alarms.ALARM_INTENT_EXTRA, alarm)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION));
    }
}
