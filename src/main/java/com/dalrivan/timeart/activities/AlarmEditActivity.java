/*
 * Lets the user set one alarm's time, repeat days and label on a dial, then add, enable, disable
 * or save it through Alarms. onCreate takes the alarm from the intent, or a fresh Alarm when none
 * is passed. The hour and minute buttons copy the dial's value back into mAlarm and set
 * mAlarmEdited, and the dial's button cycles the none/off/on state that refreshDial draws. Repeat
 * days and label are edited in the two nested activities, which report back through
 * onActivityResult. Going back saves an existing alarm or asks before adding an edited new one,
 * and a three-step fading demo plays until a preference switches it off.
 */
package com.dalrivan.timeart.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.base.CustomActionBarActivity;
import com.dalrivan.timeart.utils.AnalysticUtils;
import com.dalrivan.timeart.utils.alarm.Alarm;
import com.dalrivan.timeart.utils.alarm.Alarms;
import com.dalrivan.timeart.view.AlarmDial;
import com.dalrivan.timeart.view.BasicPrompt;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.Calendar;

public class AlarmEditActivity extends CustomActionBarActivity {
    /**
     * Intent flag: when true, the screen was opened from the alarm list and shows a confirm button
     * instead of the settings button.
     */
    public final static String EXTRA_FROM_LIST = "from_list";
    @InjectView(R.id.alarm_dial)
    AlarmDial mAlarmDial;
    @InjectView(R.id.alarm_hint)
    Button mAlarmHint;
    @InjectView(R.id.alarm_label)
    Button mAlarmLabel;
    /**
     * Set by every change to time, label or days; onBackPressed uses it to decide whether a new
     * alarm needs a save prompt.
     */
    private boolean mAlarmEdited = false;
    private Alarm mAlarm;
    /**
     * Holds STATE_NONE, STATE_OFF or STATE_ON, which is also the index into sStateIds; any other
     * value would break refreshDial.
     */
    private int mState;

    private static final int STATE_NONE = 0;
    private static final int STATE_OFF = 1;
    private static final int STATE_ON = 2;


    /**
     * True for the two seconds after a new alarm is created; while it is set the dial button does
     * nothing.
     */
    private boolean mWaiting = false;

    private Handler mHandler = new Handler();

    /**
     * Drawables in state order, so sStateIds[STATE_ON] is the "on" dial image.
     */
    private static final int[] sStateIds = new int[]{
            R.drawable.alarm_dial_none, R.drawable.alarm_dial_off,
            R.drawable.alarm_dial_on};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_edit);
        ButterKnife.inject(this);
        setTitle("闹钟");
        Intent intent = getIntent();
        // A missing alarm extra means a new alarm is being made.
        Alarm alarm = intent.getParcelableExtra(Alarms.ALARM_INTENT_EXTRA);
        boolean fromlist = intent.getBooleanExtra(EXTRA_FROM_LIST, false);
        boolean showMore = false;
        // New alarms start in STATE_NONE and always allow the extra button.
        if (alarm == null) {
            alarm = new Alarm();
            mState = STATE_NONE;
            showMore = true;
        } else {
            // For an existing alarm the settings button is offered only when at most one alarm is
            // stored; the cursor is closed even if counting fails.
            Cursor c = null;
            try {
                c = Alarms.getAlarmsCursor(getContentResolver());
                int count = c.getCount();
                showMore = count <= 1;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            // An existing alarm's state follows its enabled flag, so the dial opens on its on or
            // off image.
            mState = alarm.enabled ? STATE_ON : STATE_OFF;
        }
        mAlarm = alarm;

        mAlarmDial.setCurHour(mAlarm.hour);
        mAlarmDial.setCurMinute(mAlarm.minutes);
        mAlarmDial.setOnButtonClickListener(new AlarmDial.onButtonClickListener() {
            @Override
            public void onButtonClick() {
                // Taps during the two-second wait after a creation are ignored so the reset below
                // is not disturbed.
                if (!mWaiting) {
                    switch (mState) {
                        case STATE_NONE:
                        case STATE_OFF: {
                            mState = STATE_ON;
                            mAlarm.enabled = true;
                            // An id of -1 marks an alarm that is not yet stored, so this tap adds
                            // it rather than updating it.
                            if (mAlarm.id == -1) {
                                Alarms.addAlarm(AlarmEditActivity.this, mAlarm);
                                // The id is set back to -1 after the add, so the screen keeps
                                // treating mAlarm as unsaved and a later tap adds another alarm
                                // instead of updating this one.
                                mAlarm.id = -1;
                                mWaiting = true;
                                // Clearing the edited flag keeps onBackPressed from offering to
                                // save the alarm that was just added.
                                mAlarmEdited = false;
                                Toast.makeText(AlarmEditActivity.this, "闹钟创建成功", Toast.LENGTH_SHORT).show();
                                // After two seconds the dial returns to the empty state, ready for
                                // the next alarm.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWaiting = false;
                                        mState = STATE_NONE;
                                        refreshDial();
                                    }
                                }, 2000);
                            } else {
                                Alarms.setAlarm(AlarmEditActivity.this, mAlarm);
                            }
                            break;
                        }
                        // Turning off always goes through setAlarm, since only a stored alarm can
                        // reach STATE_ON outside the waiting window.
                        case STATE_ON: {
                            mState = STATE_OFF;
                            mAlarm.enabled = false;
                            Alarms.setAlarm(AlarmEditActivity.this, mAlarm);
                            break;
                        }
                    }
                    refreshDial();
                }
            }
        });

        mAlarmHint.setText(alarm.daysOfWeek.toString(this, true));
        mAlarmLabel.setText(alarm.getLabelOrDefault(this));
        refreshDial();

        // Outside the list, the settings button appears only for a new alarm or when at most one
        // alarm exists. Opened from the list, a confirm button is shown instead.
        if (showMore && !fromlist) {
            enableCustom("设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(AlarmEditActivity.this, AlarmListActivity.class));
                    AnalysticUtils.event(getApplicationContext(), "Andriod_Alarm_setting_click");
                }
            });
        } else if (fromlist) {
            enableCustom("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm adds and enables a new alarm and closes; for a stored alarm it goes
                    // through onBackPressed, which saves it.
                    if (mAlarm.id == -1) {
                        mAlarm.enabled = true;
                        Alarms.addAlarm(AlarmEditActivity.this, mAlarm);
                        finish();
                    } else {
                        AlarmEditActivity.this.onBackPressed();
                    }
                }
            });
        }

        // The demo starts 100 ms after creation, and only while the shouldShowHtp preference is
        // still true.
        if (shouldShowHtp()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    enterHowToPlay();
                }
            }, 100);
        }

    }

    /**
     * The alarms cursor here is opened and closed only when the screen was not opened from the
     * list.
     */
    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        boolean fromlist = intent.getBooleanExtra(EXTRA_FROM_LIST, false);
        if (!fromlist) {
            Cursor c = null;
            try {
                c = Alarms.getAlarmsCursor(getContentResolver());
                c.getCount();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        // If a stored alarm has been deleted elsewhere, for example from the list screen, this
        // screen closes instead of editing a row that no longer exists.
        if (mAlarm.id != -1 && Alarms.getAlarm(getContentResolver(), mAlarm.id) == null) {
            finish();
        }
    }

    /**
     * A new, edited alarm asks whether to save; a stored alarm is saved silently; a new, untouched
     * alarm is dropped.
     */
    @Override
    public void onBackPressed() {
        if (mAlarm.id == -1 && mAlarmEdited) {
            new BasicPrompt(this, "是否要保存当前闹钟？") {
                @Override
                public void doPositive() {
                    mAlarm.enabled = true;
                    Alarms.addAlarm(AlarmEditActivity.this, mAlarm);
                    superOnBack();
                }

                @Override
                public void doNegative() {
                    superOnBack();
                }
            }.show();
        } else if (mAlarm.id != -1) {
            Alarms.setAlarm(this, mAlarm);
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Lets the prompt's callbacks skip this class's onBackPressed; calling it again would show the
     * save prompt a second time.
     */
    private void superOnBack() {
        super.onBackPressed();
    }


    /**
     * Draws the dial image for the current mState.
     */
    private void refreshDial() {
        mAlarmDial.setImageResource(sStateIds[mState]);
    }

    /**
     * Guards enterHowToPlay so a second start while the demo runs is ignored.
     */
    private boolean howToPlayAnimating = false;

    @OnClick(R.id.btn_how_to_play)
    void onHtpClick() {
        enterHowToPlay();
    }

    /**
     * Chains three two-second fades of the hint overlay, about six seconds in all. The first shows
     * the initial hint with the empty dial, the second the "on" hint with the on dial, and the
     * third the "off" hint with the off dial. Each step starts the next from its onAnimationEnd.
     */
    private void enterHowToPlay() {
        if (!howToPlayAnimating) {
            howToPlayAnimating = true;

            findViewById(R.id.alarm_play_hint).setVisibility(View.VISIBLE);

            ValueAnimator showLamp = getAnimator();
            showLamp.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    ((ImageView) findViewById(R.id.alarm_play_hint)).setImageResource(R.drawable.initial);
                    mAlarmDial.setImageResource(sStateIds[STATE_NONE]);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ValueAnimator go = getAnimator();
                    go.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            mAlarmDial.setImageResource(sStateIds[STATE_ON]);
                            ((ImageView) findViewById(R.id.alarm_play_hint)).setImageResource(R.drawable.alarm_on);
                        }

                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            ValueAnimator goGo = getAnimator();
                            goGo.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    mAlarmDial.setImageResource(sStateIds[STATE_OFF]);
                                    ((ImageView) findViewById(R.id.alarm_play_hint)).setImageResource(R.drawable.alarm_off);
                                }

                                // At the end the overlay is hidden, the dial goes back to the real
                                // state, and the preference is cleared so the demo no longer
                                // starts by itself.
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    howToPlayAnimating = false;
                                    findViewById(R.id.alarm_play_hint).setVisibility(View.GONE);
                                    refreshDial();
                                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AlarmEditActivity.this);
                                    prefs.edit().putBoolean("shouldShowHtp", false).apply();
                                }
                            });
                            goGo.start();
                        }
                    });
                    go.start();
                }
            });

            showLamp.start();
        }
    }

    /**
     * Each call returns a new animator, because every step of the demo adds its own listener.
     */
    private ValueAnimator getAnimator() {
        // Five values give four equal slices of progress: fade in, two holds at full opacity, fade
        // out, applied as the overlay's alpha.
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1, 1, 1, 0);
        anim.setDuration(2000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float newAlpha = (Float) animation.getAnimatedValue();
                ViewHelper.setAlpha(findViewById(R.id.alarm_play_hint), newAlpha);
            }
        });
        return anim;
    }

    /**
     * The dial does the stepping; the alarm copies the result rather than computing it, so both
     * always hold the same minute.
     */
    @OnClick(R.id.plus_minute)
    void onPlusMinuteCLick() {
        mAlarmDial.addMinute();
        mAlarm.minutes = mAlarmDial.getCurMinute();
        mAlarmEdited = true;
    }

    @OnClick(R.id.minus_minute)
    void onMinusMinuteCLick() {
        mAlarmDial.minusMinute();
        mAlarm.minutes = mAlarmDial.getCurMinute();
        mAlarmEdited = true;
    }

    @OnClick(R.id.plus_hour)
    void onPlusHourCLick() {
        mAlarmDial.addHour();
        mAlarm.hour = mAlarmDial.getCurHour();
        mAlarmEdited = true;
    }

    @OnClick(R.id.minus_hour)
    void onMinusHourCLick() {
        mAlarmDial.minusHour();
        mAlarm.hour = mAlarmDial.getCurHour();
        mAlarmEdited = true;
    }

    @OnClick(R.id.alarm_hint)
    void onAlarmHintClick() {
        // The current days go to the repeat screen in coded form so it can pre-check the matching
        // rows.
        startActivityForResult(new Intent(this, AlarmHintActivity.class).putExtra(AlarmHintActivity.KEY_DAYS, mAlarm.daysOfWeek.getCoded()), AlarmHintActivity.REQ);
    }

    @OnClick(R.id.alarm_label)
    void onAlarmLabelClick() {
        // The label screen opens with the current label, or the default one when none is set.
        startActivityForResult(new Intent(this, AlarmLabelActivity.class).putExtra(AlarmLabelActivity.KEY_LABEL, mAlarm.getLabelOrDefault(this)), AlarmLabelActivity.REQ);
    }


    /**
     * The label screen reports a save by returning result code AlarmLabelActivity.REQ, so that
     * branch tests resultCode. A back press with no result gives null data and leaves everything
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == AlarmLabelActivity.REQ) {
            if (data != null) {
                String newLabel = data.getStringExtra(AlarmLabelActivity.KEY_LABEL);
                // An empty label is ignored, so clearing the text and saving keeps the old label.
                if (!TextUtils.isEmpty(newLabel)) {
                    mAlarm.label = newLabel;
                    mAlarmEdited = true;
                    mAlarmLabel.setText(mAlarm.getLabelOrDefault(this));
                }
            }
        } else if (requestCode == AlarmHintActivity.REQ) {
            if (data != null) {
                // 127 is used when the result lacks the days extra.
                int days = data.getIntExtra(AlarmHintActivity.KEY_DAYS, 127);
                mAlarm.daysOfWeek = new Alarm.DaysOfWeek(days);
                mAlarmEdited = true;
                mAlarmHint.setText(mAlarm.daysOfWeek.toString(this, true));
            }
        }
    }

    /**
     * Defaults to true, so the demo plays on first use until enterHowToPlay stores false.
     */
    private boolean shouldShowHtp() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getBoolean("shouldShowHtp", true);
    }

    /**
     * Edits one label string. It returns the text with result code REQ when the user confirms, or
     * agrees to save on back.
     */
    public static class AlarmLabelActivity extends CustomActionBarActivity {
        public static final String KEY_LABEL = "label";

        @InjectView(R.id.edittext)
        EditText editText;
        public static final int REQ = 1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle("标签");
            setContentView(R.layout.activity_alarm_label);
            ButterKnife.inject(this);
            // mOldValue is the starting text, used by onBackPressed to tell whether anything
            // changed.
            editText.setText(getIntent().getStringExtra(KEY_LABEL));
            mOldValue = editText.getText().toString();
            enableCustom("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // AlarmLabelActivity.super skips this class's onBackPressed, so confirming
                    // never shows the save prompt.
                    AlarmLabelActivity.this.setResult(REQ, new Intent().putExtra(KEY_LABEL, editText.getText().toString()));
                    AlarmLabelActivity.super.onBackPressed();
                }
            });
        }

        @OnClick(R.id.search_clear)
        void clear() {
            editText.setText("");
        }

        private CharSequence mOldValue;

        @Override
        public void onBackPressed() {
            // Unchanged text closes with no result; changed text asks first, and only "yes" sets a
            // result before closing.
            if (mOldValue.equals(editText.getText().toString())) {
                super.onBackPressed();
            } else {
                new BasicPrompt(this, "您修改了标签内容，是否保存？") {
                    @Override
                    public void doPositive() {
                        AlarmLabelActivity.this.setResult(REQ, new Intent().putExtra(KEY_LABEL, editText.getText().toString()));
                        AlarmLabelActivity.super.onBackPressed();
                    }

                    @Override
                    public void doNegative() {
                        AlarmLabelActivity.super.onBackPressed();
                    }
                }.show();
            }
        }
    }

    /**
     * Picks the repeat days for an alarm from eight rows, one per weekday starting with Sunday
     * plus an every-day row. A tap returns the coded days as result code REQ and closes at once.
     */
    public static class AlarmHintActivity extends CustomActionBarActivity {
        @InjectView(R.id.list_hint_custom)
        ListView mListCustom;

        public static final String KEY_DAYS = "days";

        /**
         * Replaced in onCreate by the days passed in and again on each tap; its coded value is
         * what goes back as the result.
         */
        private Alarm.DaysOfWeek mNewDaysOfWeek = new Alarm.DaysOfWeek(0);

        public static final int ALARM_TYPE_ONLY_ONCE = 0;

        public static final int ALARM_TYPE_EVERY_DAY = 1;

        public static final int ALARM_TYPE_LEGAL_WORKDAY = 2;

        public static final int ALARM_TYPE_MONDAY_TO_FRIDAY = 3;

        public static final int ALARM_TYPE_SELF_DEFINE = 4;

        private String[] values;

        public static final int REQ = 2;

        /**
         * Maps index 0..6 to Monday..Sunday, the same order custom and the tap handler use for day
         * indexes.
         */
        private static int[] pos2day = new int[]{Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle("提醒");
            setContentView(R.layout.activity_alarm_hint);
            ButterKnife.inject(this);
            // Row order is Sunday to Saturday and then every day, so row 7 is the every-day row.
            values = new String[]{
                    "每周日", "每周一", "每周二", "每周三", "每周四", "每周五", "每周六", "每天"
            };

            mListCustom.setAdapter(new ArrayAdapter<String>(this, R.layout.alarm_hint_custom_item, values));
            mListCustom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every weekday row is unchecked first, so only the tapped row shows as
                    // checked.
                    custom(new boolean[]{false, false, false, false, false, false, false});
                    CheckedTextView tv = (CheckedTextView) view;
                    tv.setChecked(true);
                    if (position < 7) {
                        mNewDaysOfWeek = new Alarm.DaysOfWeek(0);
                        // Row positions start at Sunday while day indexes start at Monday:
                        // (position + 6) % 7 turns row 0 into index 6 and row 1 into index 0.
                        mNewDaysOfWeek.set((position + 6) % 7, true);
                    } else {
                        // The every-day row sets the days from coded value 127.
                        mNewDaysOfWeek = new Alarm.DaysOfWeek(127);
                    }
                    int days = mNewDaysOfWeek.getCoded();
                    setResult(REQ, new Intent().putExtra(KEY_DAYS, days));
                    onBackPressed();
                }
            });

            Intent intent = getIntent();
            // 31 is used when no days extra is passed.
            int days = intent.getIntExtra(KEY_DAYS, 31);
            mNewDaysOfWeek = new Alarm.DaysOfWeek(days);

            // custom reaches the rows through getChildAt, which returns rows only after the list
            // has laid them out. The 120 ms delay gives it that time before the current days are
            // checked.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 120);
        }


        private void refresh() {
            mNewDaysOfWeek.getAlarmType();
            custom(mNewDaysOfWeek.getBooleanArray());
        }

        /**
         * Checks rows to match seven day flags, where index 0 is Monday. All seven set checks only
         * the every-day row. Otherwise row i shows selected[(i + 6) % 7], so row 0, Sunday, reads
         * index 6.
         */
        private void custom(boolean[] selected) {
            int count = 0;
            for (int i = 0; i < selected.length; i++) {
                count += selected[i] ? 1 : 0;
            }
            if (count == 7) {
                ((CheckedTextView) mListCustom.getChildAt(7)).setChecked(true);
            } else {
                for (int i = 0; i < selected.length; i++) {
                    ((CheckedTextView) mListCustom.getChildAt(i)).setChecked(selected[(i + 6) % 7]);
                }
            }

        }
    }

}
