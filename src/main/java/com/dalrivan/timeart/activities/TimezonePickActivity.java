/*
 * Shows every city from TimezoneHelper as a single-choice list with the stored city checked.
 * Tapping a row stores its position as the current city id and closes the screen. Row positions
 * double as city ids because the adapter shows getCities() in its own order.
 */
package com.dalrivan.timeart.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalrivan.timeart.activities.base.CustomActionBarActivity;
import com.dalrivan.timeart.utils.TimezoneHelper;

/**
 * Lists the home clock's cities; a pick makes that city current and closes the screen.
 */
public class TimezonePickActivity extends CustomActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        setTitle("时区");
        // Rows show TimezoneCity.toString(), which is the city name.
        list.setAdapter(new ArrayAdapter<TimezoneHelper.TimezoneCity>(this,
                android.R.layout.simple_list_item_single_choice, TimezoneHelper.getCities()));
        // Single-choice mode is what lets setItemChecked mark the stored index with a radio check.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setItemChecked(TimezoneHelper.getCurrentId(this), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TimezoneHelper.setCurrentId(TimezonePickActivity.this, position);
                finish();
            }
        });
    }
}
