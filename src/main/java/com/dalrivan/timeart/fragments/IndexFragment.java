/*
 * Builds the home screen: a ring of nine buttons in an OvalLayout that open features or change the
 * shown time zone, a clock whose hands follow the chosen zone, a sound toggle, and links to more
 * news and articles. initOvalLayout pairs the button drawables with the click listeners by index.
 * It also keeps the time-zone button so that initTimezone can write the current city name on it. A
 * Handler turns the hands every 100 ms from view creation until onDestroyView clears it. A hint
 * fades in and out on start, depending on MainActivity's static shouldAnimate flag.
 */
package com.dalrivan.timeart.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dalrivan.timeart.MainActivity;
import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.ArticlesActivity;
import com.dalrivan.timeart.activities.MoreArticlesActivity;
import com.dalrivan.timeart.activities.MoreNewsActivity;
import com.dalrivan.timeart.activities.SubscribeActivity;
import com.dalrivan.timeart.activities.TimerActivity;
import com.dalrivan.timeart.activities.TimezonePickActivity;
import com.dalrivan.timeart.activities.VideoActivity;
import com.dalrivan.timeart.activities.WallpaperActivity;
import com.dalrivan.timeart.utils.AlarmUtils;
import com.dalrivan.timeart.utils.AnalysticUtils;
import com.dalrivan.timeart.utils.TimezoneHelper;
import com.dalrivan.timeart.utils.TimezoneHelper.TimezoneCity;
import com.dalrivan.timeart.utils.Utilities;
import com.dalrivan.timeart.view.OvalLayout;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.view.ViewHelper;

import java.util.TimeZone;

public class IndexFragment extends Fragment {
    @InjectView(R.id.ovalLayout)
    OvalLayout mOvalLayout;
    @InjectView(R.id.minuteHand)
    ImageView mMinuteHand;
    @InjectView(R.id.hourHand)
    ImageView mHourHand;

    @InjectView(R.id.main_sound)
    ImageView mMainSound;

    /**
     * Bound to the Looper of the thread that constructs the fragment; the clock runnable is posted
     * here again and again.
     */
    private Handler mHandler = new Handler();

    private TimeZone mTimezone;
    private TextView mTimezoneText;
    private View hint;
    /**
     * 0 until the first onStart, and 1200 ms after that, so only the hint animations of later
     * starts are delayed.
     */
    private int startDelay;

    /**
     * Order matters: index i is paired with mOnClickListeners[i], so index 3 adds a zone, index 4
     * (btn_frankful) opens the zone picker and index 5 removes a zone. Both arrays hold nine
     * entries and must stay the same length.
     */
    private int[] mOvalDrawables = new int[]{R.drawable.btn_alarm_clock, R.drawable.btn_video, R.drawable.btn_timer,
            R.drawable.btn_plus, R.drawable.btn_frankful, R.drawable.btn_minus, R.drawable.btn_wallpaper, R.drawable.btn_subscribe, R.drawable.btn_article};

    /**
     * Each listener calls getActivity when it is clicked, not when this field is initialized.
     */
    private OnClickListener[] mOnClickListeners = new OnClickListener[]{
            new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlarmUtils.gotoAlarmActivity(getActivity());
                    AnalysticUtils.event(getActivity(),"Andriod_Index_alarm_btn_click");
                }
            },
            new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), VideoActivity.class));
                    AnalysticUtils.event(getActivity(),"Andriod_Index_video_btn_click");
                }
            },
            new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), TimerActivity.class));
                    AnalysticUtils.event(getActivity(),"Andriod_Index_timer_btn_click");
                }
            },
            new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes the stored zone, then initTimezone reloads it, updating both the
                    // button label and the zone the clock hands use on their next tick.
                    TimezoneHelper.addTimezone(getActivity());
                    initTimezone();
                    AnalysticUtils.event(getActivity(),"Andriod_Index_timeArea_plus_btn_click");
                }
            },
            new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), TimezonePickActivity.class));
                    AnalysticUtils.event(getActivity(),"Andriod_Index_timeArea_btn_click");
                }
            },
            new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimezoneHelper.minusTimezone(getActivity());
                    initTimezone();
                    AnalysticUtils.event(getActivity(),"Andriod_Index_timeArea_minus_btn_click");
                }
            },
            new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), WallpaperActivity.class));
                    AnalysticUtils.event(getActivity(),"Andriod_Index_wallpaper_btn_click");
                }
            },
            new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), SubscribeActivity.class));
                    AnalysticUtils.event(getActivity(),"Andriod_Index_subscribe_btn_click");
                }
            },
            new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ArticlesActivity.class));
                    AnalysticUtils.event(getActivity(),"Andriod_Index_article_btn_click");
                }
            }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Binding must happen before initOvalLayout and the clock runnable, both of which use the
        // injected views.
        ButterKnife.inject(this, view);
        initOvalLayout();
        // Must follow initOvalLayout, which sets the mTimezoneText that initTimezone writes to.
        initTimezone();
        // Updates the clock hands every 100 ms
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Reads mTimezone on every tick, so a zone change made by initTimezone shows
                // within 100 ms.
                ViewHelper.setRotation(mMinuteHand, Utilities.getCurrentMinuteRotation(mTimezone));
                ViewHelper.setRotation(mHourHand, Utilities.getCurrentHourRotation24(mTimezone));
                mHandler.postDelayed(this, 100);
            }
        };
        // Runs the first tick at once so the hands are placed before the view is shown; each tick
        // then schedules the next one.
        runnable.run();

        hint = view.findViewById(R.id.text_hint);
        // Starts invisible; only animateHint changes its alpha.
        ViewHelper.setAlpha(hint, 0);

        refreshMainSound();
        mMainSound.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // old is the setting before the toggle. If it was off, it is now on and playback
                // starts; if it was on, playback stops. The host activity must be a MainActivity
                // for the casts below.
                boolean old = Utilities.mainTimeSoundEnabled(getActivity());
                Utilities.setMainTimeSoundEnabled(getActivity(), !old);
                refreshMainSound();

                if (!old) {
                    ((MainActivity) getActivity()).startPlay();
                } else {
                    ((MainActivity) getActivity()).stopPlay();
                }
            }
        });

        return view;
    }

    private void refreshMainSound() {
        boolean enabled = Utilities.mainTimeSoundEnabled(getActivity());
        mMainSound.setImageResource(enabled ? R.drawable.main_time_voice_on : R.drawable.main_time_voice_off);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is set true after this check, so once one start has run, the next start
        // animates unless the flag is cleared in between.
        if (MainActivity.shouldAnimate) {
            animateHint();
        }
        startDelay = 1200;
        MainActivity.shouldAnimate = true;
    }

    private void animateHint() {
        ViewHelper.setAlpha(hint, 0);
        // Seven keyframes make three fade-in and fade-out cycles over 5000 ms, about 833 ms per
        // segment, and the hint ends invisible.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f, 0, 1.0f, 0, 1.0f, 0);
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator v) {
                float value = (Float) v.getAnimatedValue();
                ViewHelper.setAlpha(hint, value);
            }
        });
        animator.setDuration(5000);
        animator.setStartDelay(startDelay);
        // A null interpolator makes ValueAnimator use linear timing, so each fade changes at a
        // steady rate.
        animator.setInterpolator(null);
        animator.start();
    }

    private void initOvalLayout() {
        for (int i = 0; i < mOvalDrawables.length; i++) {
            int drawable = mOvalDrawables[i];
            TextView textView = new PressedTextView(getActivity());
            textView.setBackgroundResource(drawable);
            textView.setClickable(true);

            // The time-zone button is found by its drawable, not its index; initTimezone later
            // replaces this placeholder label with the current city.
            if (drawable == R.drawable.btn_frankful) {
                mTimezoneText = textView;
                textView.setText("法兰克福");
                textView.setTextColor(Color.BLACK);
                textView.setGravity(Gravity.CENTER);
                // Converts 5 dp of top padding to pixels for this screen, e.g. 10 px at density 2.
                textView.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        5, getResources().getDisplayMetrics()), 0, 0);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            // The listener at the same index as the drawable; the parallel arrays must stay
            // aligned.
            textView.setOnClickListener(mOnClickListeners[i]);
            mOvalLayout.addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * Reads the stored city id on each call, so it reflects changes from the plus and minus
     * buttons and, through onResume, any zone stored while another screen was shown. It needs
     * mTimezoneText, so it is only valid after initOvalLayout.
     */
    private void initTimezone() {
        int id = TimezoneHelper.getCurrentId(getActivity());
        TimezoneCity city = TimezoneHelper.getCityById(id);
        mTimezone = TimeZone.getTimeZone(city.timezone);
        mTimezoneText.setText(city.name);
    }

    @OnClick(R.id.mainNewsMore)
    void onNewsMoreClick() {
        MoreNewsActivity.moreNews(getActivity(),-1);
        AnalysticUtils.event(getActivity(),"Andriod_Index_news_more_btn_click");
    }

    @OnClick(R.id.mainArticlesMore)
    void onArticleMoreClick() {
        MoreArticlesActivity.moreArticle(getActivity(),-1);
        AnalysticUtils.event(getActivity(),"Andriod_Index_magazine_more_btn_click");
    }

    private class PressedTextView extends TextView {

        public PressedTextView(Context context) {
            super(context);
        }

        /**
         * Tints the background while pressed and clears the tint on release or cancel. It returns
         * the superclass result, so clicks still work.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getBackground().setColorFilter(
                            getResources().getColor(R.color.clickedItemColor),
                            PorterDuff.Mode.SRC_ATOP);

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    getBackground().clearColorFilter();

                    break;
            }

            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the zone when the fragment comes back, picking up any city stored while it was
        // hidden.
        initTimezone();
    }

    @Override
    public void onDestroyView() {
        // The clock's runnable is all that mHandler holds; it stops with the views it moves.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
