package com.dalrivan.timeart.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dalrivan.timeart.utils.alarm.Alarm;
import com.dalrivan.timeart.utils.alarm.AlarmKlaxon;
import com.dalrivan.timeart.utils.alarm.Alarms;
import com.dalrivan.timeart.view.AlarmAlertDialog;

/**
 * Shows a dialog for the alarm in the intent extra Alarms.ALARM_INTENT_EXTRA. Dismissing it stops the
 * alarm sound service.
 */
public class AlarmAlertActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The dialog appears 400 ms after creation. The alarm extra must be present, or
		// getLabelOrDefault is called on null.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Alarm alarm = getIntent().getParcelableExtra(Alarms.ALARM_INTENT_EXTRA);
				String alarmTitle = alarm.getLabelOrDefault(AlarmAlertActivity.this);
				AlarmAlertDialog dlg = new AlarmAlertDialog(AlarmAlertActivity.this, alarmTitle, new Runnable() {
					@Override
					public void run() {
						// Stop the alarm sound service, then close shortly after
						Intent stopAlarm = new Intent(Alarms.ALARM_ALERT_ACTION);
						// The explicit class makes stopService target AlarmKlaxon regardless of
						// the action string.
						stopAlarm.setClass(AlarmAlertActivity.this, AlarmKlaxon.class);
						stopService(stopAlarm);
						// Finishes 400 ms after the stop request.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 400);

					}
				});
				dlg.show();
			}
		}, 400);


	}
}
