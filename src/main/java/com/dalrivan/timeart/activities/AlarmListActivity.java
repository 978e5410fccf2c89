/*
 * Shows the saved alarms as a list whose rows are filled from a cursor. A loader supplies the
 * cursor, and the activity swaps it into the adapter when it arrives or is reset. Each row formats
 * the alarm's time, label and repeat days, and wires its switch, delete button and body to enable,
 * delete or edit that alarm by id.
 */
package com.dalrivan.timeart.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.base.CustomActionBarActivity;
import com.dalrivan.timeart.utils.alarm.Alarm;
import com.dalrivan.timeart.utils.alarm.Alarms;
import com.dalrivan.timeart.view.HorizontalDragLayout;

import java.util.Calendar;

public class AlarmListActivity extends CustomActionBarActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    @InjectView(android.R.id.list)
    ListView mListView;

    private AlarmAdapter mAlarmTimeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_list);
        ButterKnife.inject(this);
        // Loader id 0 is the only loader here, and its callbacks are this activity, so the cursor
        // reaches the adapter through onLoadFinished.
        getSupportLoaderManager().initLoader(0, null, this);
        mAlarmTimeAdapter = new AlarmAdapter(this);
        mListView.setAdapter(mAlarmTimeAdapter);
        setTitle("闹钟");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return Alarm.getAlarmsCursorLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor hands back the old cursor without closing it, so closing it is left to the
        // loader that owns it.
        mAlarmTimeAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's hold on the cursor before the loader lets go of it; the list then
        // shows no rows.
        mAlarmTimeAdapter.swapCursor(null);
    }


    private class AlarmAdapter extends CursorAdapter {

        public AlarmAdapter(Context c) {
            // Starts with no cursor and flags 0, so the adapter neither requeries nor observes on
            // its own; rows appear only once the loader's cursor is swapped in.
            super(c, null, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.alarm_list_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final Alarm alarm = new Alarm(cursor);

            // Only hour and minute come from the alarm, and the rest is the current time. Hour 7
            // with minutes 5 formats as "07:05", and 18 with 30 as "18:30".
            final Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, alarm.hour);
            c.set(Calendar.MINUTE, alarm.minutes);
            final CharSequence newTime = DateFormat.format("kk:mm", c);

            ((HorizontalDragLayout) view).configDistance((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()), 0);
            ((TextView) view.findViewById(R.id.alarm_time)).setText(newTime);
            ((TextView) view.findViewById(R.id.alarm_label)).setText(alarm.getLabelOrDefault(AlarmListActivity.this));
            ((TextView) view.findViewById(R.id.alarm_hint)).setText(alarm.daysOfWeek.toString(AlarmListActivity.this, true));
            // The recycled row's listener goes first, so setting the check does not switch the
            // alarm it showed before.
            ((CheckBox) view.findViewById(R.id.alarm_enabled)).setOnCheckedChangeListener(null);
            ((CheckBox) view.findViewById(R.id.alarm_enabled)).setChecked(alarm.enabled);
            ((CheckBox) view.findViewById(R.id.alarm_enabled)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Uses the id captured when this row was bound; a later bind of another alarm
                    // to this row replaces this listener rather than reusing it.
                    Alarms.enableAlarm(AlarmListActivity.this, alarm.id, isChecked);
                }
            });
            view.findViewById(R.id.delete_alarm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Alarms.deleteAlarm(AlarmListActivity.this, alarm.id);
                }
            });
            view.findViewById(R.id.view_to_drag).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlarmListActivity.this.startActivity(new Intent(AlarmListActivity.this, AlarmEditActivity.class).putExtra(Alarms.ALARM_INTENT_EXTRA, alarm).putExtra(AlarmEditActivity.EXTRA_FROM_LIST, true));
                }
            });
        }
    }
}
