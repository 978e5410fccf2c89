/*
 * Runs a stopwatch screen whose two analog hands and four readouts are redrawn by a handler loop
 * every 50 ms. Start, pause and reset come from two on-screen buttons on touch release or from the
 * volume keys, and each switches readout colors and share-button state. Elapsed time is kept in
 * mStartTime and mCurTimeDuration, so a paused timer resumes where it stopped. Readouts derive a
 * distance, pulse and speed from elapsed seconds, and each share button formats one of them into a
 * message for a share dialog. The nested help activity shows five image-and-text pages in a pager.
 */
package com.dalrivan.timeart.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.base.CustomActionBarActivity;
import com.dalrivan.timeart.utils.AnalysticUtils;
import com.dalrivan.timeart.utils.ShareUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class TimerActivity extends CustomActionBarActivity {
    private static final String TIMER_URL = "http://share.example/jishiqi_share/index.html";
    private static final String TIMER_IMG_URL = "http://203.0.113.10/jishiqi_share/jishiqi_img.jpg";
    // 我在玩《时间·艺术》APP的测距仪功能，预测我的距离是10km
    private static final String SHARE_CONTENT = "我在玩《时间·艺术》APP的%s功能，预测我的%s是%s ";
    // 我在玩《时间·艺术》APP的测距仪功能
    private static final String SHARE_CONTENT_ZERO = "我在玩《时间·艺术》APP的%s功能 ";
    public static boolean SHARED = false;
    public static int SHARE_TYPE = 0;
    public static final int SHARE_TYPE_ACT = 0;
    public static final int SHARE_TYPE_VIDEO_ARTICLE = 1;
    private String mImagePath;
    private float distance;
    float kiloSpeed;
    int pulseTime;

    /**
     * Uses the short one-argument template while mReseted is set, so a share made after reset
     * omits the result; otherwise it fills feature, description and result, e.g. distance 3.4f
     * gives the result "3.4km".
     */
    String getShareContent(String feature, String desc, String result) {
        return mReseted ? String.format(SHARE_CONTENT_ZERO, feature)
                : String.format(SHARE_CONTENT, feature, desc, result);
    }

    @InjectView(R.id.btn_timer_left)
    ImageView mBtnLeft;
    @InjectView(R.id.btn_timer_right)
    ImageView mBtnRight;
    @InjectView(R.id.txt_distance)
    TextView mTxtDistance;
    @InjectView(R.id.txt_pulse)
    TextView mTxtPulse;
    @InjectView(R.id.txt_speed)
    TextView mTxtSpeed;
    @InjectView(R.id.txt_timer)
    TextView mTxtTimer;

    @InjectViews({R.id.txt_distance, R.id.txt_pulse, R.id.txt_speed, R.id.txt_timer})
    List<TextView> mTextViews;
    @InjectViews({R.id.btn_share_distance, R.id.btn_share_pulse, R.id.btn_share_speed, R.id.btn_share_timer})
    List<Button> mShareButtons;

    /**
     * Static because it needs no activity; each readout turns grey and shows "0" until a later
     * refresh overwrites the text.
     */
    static final ButterKnife.Action<TextView> RESET_TEXTVIEWS = new ButterKnife.Action<TextView>() {
        @Override
        public void apply(TextView view, int index) {

            view.setTextColor(0xFF848484);
            view.setText("0");

        }
    };

    /**
     * Only lightens the color; text already set by refresh is kept.
     */
    static final ButterKnife.Action<TextView> TEXT_VIEW_HAVE_DATA = new ButterKnife.Action<TextView>() {
        @Override
        public void apply(TextView view, int index) {

            view.setTextColor(0xFFC8C8C8);

        }
    };

    /**
     * An instance field, not static, because it reads the orange color through this activity's
     * resources.
     */
    final ButterKnife.Action<Button> ENABLE_SHARE = new ButterKnife.Action<Button>() {
        @Override
        public void apply(Button view, int index) {
            view.setEnabled(true);
            view.setTextColor(getResources().getColor(R.color.textColorPrimaryOrange));

        }
    };

    final ButterKnife.Action<Button> DISABLE_SHARE = new ButterKnife.Action<Button>() {
        @Override
        public void apply(Button view, int index) {
            view.setEnabled(false);
            view.setTextColor(0xFFC8C8C8);

        }
    };

    @InjectView(R.id.timer_minute)
    ImageView mMinuteHand;
    @InjectView(R.id.timer_second)
    ImageView mSecondHand;

    /**
     * Built during activity construction on the main thread, so ticks and the delayed key-release
     * runnables run on the same looper as view updates.
     */
    private Handler mHandler = new Handler();
    /**
     * Elapsed milliseconds as of the last refresh; kept across pause so start can resume from it,
     * and zeroed only by reset.
     */
    private long mCurTimeDuration;
    /**
     * Clock time at which elapsed time was zero; start moves it back by the time already counted.
     */
    private long mStartTime;
    private boolean mRunning;
    /**
     * Set by reset and cleared by start; pause leaves it alone, so share text carries a result
     * only once the timer has run since the last reset.
     */
    private boolean mReseted;

    /**
     * Each tick redraws hands and readouts from the clock, then reposts itself 50 ms later until
     * its callbacks are removed.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            long curTime = System.currentTimeMillis();

            // The modulo wraps the second hand each minute and the minute hand each 30 minutes: at
            // 450,000 ms, 450,000 % 60,000 = 30,000 gives 30 s and 180 degrees, while 7.5 min / 30
            // gives 90 degrees.
            float secondDegree = (curTime - mStartTime) % 60000 / 1000f / 60 * 360;
            float minuteDegree = (curTime - mStartTime) % 1800000 / 1000f / 60 / 30 * 360;
            // The +90 matches the 90-degree rest angle that reset sets, so zero elapsed time draws
            // the hands where reset left them.
            ViewHelper.setRotation(mSecondHand, secondDegree + 90);
            ViewHelper.setRotation(mMinuteHand, minuteDegree + 90);

            refresh();
            mHandler.postDelayed(this, 50);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        // Views must be injected before reset, which rotates the hands and applies actions to the
        // injected lists.
        ButterKnife.inject(this);
        setTitle("计时器");
        reset();
        // Fetches the share image into the disk cache; mImagePath stays null if loading fails or
        // is cancelled, and any share made before loading completes passes null as the image path.
        ImageLoader.getInstance().loadImage(TIMER_IMG_URL, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Only the cached file's path is kept; the loaded bitmap itself is not held.
                mImagePath = ImageLoader.getInstance().getDiskCache().get(TIMER_IMG_URL).getAbsolutePath();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });


        // The button shifts on press and acts on release; returning true consumes the whole
        // gesture, so ACTION_UP is delivered to this listener.
        findViewById(R.id.btn_timer_left).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        leftDown();
                        break;
                    case MotionEvent.ACTION_UP:
                        leftUp();
                        onLeftClick();
                        break;
                }
                return true;
            }
        });

        // Same press and release handling as the left button, except that release resets the
        // timer.
        findViewById(R.id.btn_timer_right).

                setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                rightDown();
                                break;
                            case MotionEvent.ACTION_UP:
                                rightUp();
                                onRightClick();
                                break;
                        }
                        return true;
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // A running timer's tick loop ends with the screen.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    /**
     * Works whether the timer is running or paused; reset also stops the tick loop.
     */
    void onRightClick() {
        AnalysticUtils.event(this, "Andriod_Timer_setting_click");
        reset();
    }

    /**
     * A running timer pauses; a paused or reset one starts counting from mCurTimeDuration.
     */
    void onLeftClick() {
        AnalysticUtils.event(this, "Andriod_Timer_setting_click");
        if (mRunning) {
            pause();
        } else {
            start();
        }
    }

    @OnClick(R.id.btn_how_to_play)
    void onPlay() {

        startActivity(new Intent(this, TimerHelpActivity.class));
    }

    @OnClick(R.id.btn_share_distance)
    void onShareDistance() {

        share(getShareContent("测距仪", "距离", distance + "km"));
        AnalysticUtils.event(this, "Andriod_Timer_ceju_share_click");
    }

    @OnClick(R.id.btn_share_pulse)
    void onSharePulse() {
        // pulseTime is an int, so the message carries no decimal part.
        share(getShareContent("脉搏计", "脉搏", pulseTime + "次"));
        AnalysticUtils.event(this, "Andriod_Timer_maibo_share_click");
    }

    @OnClick(R.id.btn_share_speed)
    void onShareSpeed() {
        // Float concatenation keeps a decimal, e.g. a speed of 60f prints as "60.0" before the
        // unit.
        share(getShareContent("测速仪", "速度", kiloSpeed + "km每小时"));
        AnalysticUtils.event(this, "Andriod_Timer_cesu_share_click");
    }

    @OnClick(R.id.btn_share_timer)
    void onShareTimer() {
        // Whole seconds from the last refresh: 75,500 ms becomes 75 s, formatted "01:15".
        share(getShareContent("计时器", "计时时间", DateUtils.formatElapsedTime(mCurTimeDuration / 1000)));
        AnalysticUtils.event(this, "Andriod_Timer_jishi_share_click");
    }

    /**
     * All four targets share one message; the Tencent target gets the remote image address, while
     * the others get the cached file path, which may still be null.
     */
    private void share(final String content) {
        ShareUtils.share(this, new ShareUtils.ShareDialog.OnShareClickListener() {
            @Override
            public void shareToWeibo() {
                ShareUtils.shareUrlToWeibo(TimerActivity.this, TIMER_URL, content, content, mImagePath, null);
            }

            @Override
            public void shareToWxScene() {
                ShareUtils.shareUrlToWx(TIMER_URL, "时间·艺术", content, mImagePath, false);
            }

            @Override
            public void shareToWxTimeline() {
                ShareUtils.shareUrlToWx(TIMER_URL, content, content, mImagePath, true);
            }

            @Override
            public void shareToTxWb() {
                ShareUtils.shareToTencentWB(TimerActivity.this, "时间·艺术", content, TIMER_IMG_URL, TIMER_URL);
            }
        });
    }

    /**
     * Key-held flags.
     */
    boolean leftKeyDown, rightKeyDown;

    /**
     * Clears the held flag so the next press of that key acts again; returning true keeps the
     * volume keys from reaching super's handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                leftKeyDown = false;
                handled = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                rightKeyDown = false;
                handled = true;
                break;
        }
        return handled || super.onKeyUp(keyCode, event);
    }

    /**
     * Volume up mirrors the left button and volume down the right; the held flag makes repeated
     * key-downs during one long press act only once.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (!leftKeyDown) {
                    leftDown();
                    onLeftClick();
                    // No release event drives the button image here, so the button springs back
                    // after 50 ms.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            leftUp();
                        }
                    }, 50);
                    leftKeyDown = true;
                }
                handled = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (!rightKeyDown) {
                    rightDown();
                    onRightClick();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rightUp();
                        }
                    }, 50);
                    rightKeyDown = true;
                }
                handled = true;
                break;
        }
        return handled || super.onKeyDown(keyCode, event);
    }


    private void start() {
        mRunning = true;
        mReseted = false;
        // Backdates the start by the time already counted so a resume continues, e.g. paused at
        // 12,000 ms and resumed at clock T gives T - 12,000.
        mStartTime = System.currentTimeMillis() - mCurTimeDuration;
        // Removing before posting keeps exactly one tick loop, even if start runs twice.
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);
        // The first tick replaces the "0" text, but the grey color stays until pause lightens it.
        ButterKnife.apply(mTextViews, RESET_TEXTVIEWS);
        ButterKnife.apply(mShareButtons, DISABLE_SHARE);
    }

    private void pause() {
        mRunning = false;
        // Runs one tick synchronously to place the hands finally; that tick reposts itself, so
        // removeCallbacks must come after it, not before.
        mRunnable.run();
        mHandler.removeCallbacks(mRunnable);
        refresh();
        ButterKnife.apply(mTextViews, TEXT_VIEW_HAVE_DATA);
        ButterKnife.apply(mShareButtons, ENABLE_SHARE);
    }

    /**
     * All readouts come from elapsed seconds s: distance is 0.34·s, pulse 900/s and speed 3600/s,
     * so at 15 s they read 5.1, 60 and 240.
     */
    private void refresh() {
        long curTime = System.currentTimeMillis() - mStartTime;
        mCurTimeDuration = curTime;
        distance = curTime / 1000f * 0.34f;
        mTxtDistance.setText(getString(R.string.timer_distance_value, distance));

        // The int cast truncates, e.g. 900 / 7 s = 128.57 becomes 128.
        pulseTime = (int) (900 / (curTime / 1000f));
        mTxtPulse.setText(getString(R.string.timer_pulse, pulseTime));

        kiloSpeed = 3600 / (curTime / 1000f);
        mTxtSpeed.setText(getString(R.string.timer_speed_value, kiloSpeed));

        // Whole seconds, formatted as MM:SS, or H:MM:SS from one hour on.
        mTxtTimer.setText("您当前的计时时间为" + DateUtils.formatElapsedTime(curTime / 1000));
    }

    /**
     * Stops ticking and returns the hands to the 90-degree rest angle without calling refresh, so
     * the readouts show "0". Share stays enabled, and with mReseted set it sends the short
     * message.
     */
    private void reset() {

        mRunning = false;
        mReseted = true;
        mCurTimeDuration = 0;
        mHandler.removeCallbacks(mRunnable);
        ViewHelper.setRotation(mMinuteHand, 90);
        ViewHelper.setRotation(mSecondHand, 90);

        ButterKnife.apply(mTextViews, RESET_TEXTVIEWS);
        ButterKnife.apply(mShareButtons, ENABLE_SHARE);

    }

    private void leftUp() {
        ViewHelper.setTranslationX(mBtnLeft, 0);
        ViewHelper.setTranslationY(mBtnLeft, 0);
    }

    /**
     * Shifts the button right and down by a fifth of its drawable size to look pressed, e.g. a
     * 100×100 drawable moves 20 px each way; leftUp undoes it.
     */
    private void leftDown() {
        ViewHelper.setTranslationX(mBtnLeft, mBtnLeft.getDrawable().getIntrinsicWidth() / 5);
        ViewHelper.setTranslationY(mBtnLeft, mBtnLeft.getDrawable().getIntrinsicHeight() / 5);
    }

    /**
     * Mirror of leftDown: the negative X shift moves the right button left instead of right.
     */
    private void rightDown() {
        ViewHelper.setTranslationX(mBtnRight, -mBtnRight.getDrawable().getIntrinsicWidth() / 5);
        ViewHelper.setTranslationY(mBtnRight, mBtnRight.getDrawable().getIntrinsicHeight() / 5);
    }

    private void rightUp() {
        ViewHelper.setTranslationX(mBtnRight, 0);
        ViewHelper.setTranslationY(mBtnRight, 0);
    }

    public static class TimerHelpActivity extends CustomActionBarActivity {

        /**
         * Parallel arrays indexed by page position; getCount uses resIds.length, so titles and
         * contents must have at least as many entries.
         */
        static final int resIds[] = {
                R.drawable.timer_help_1, R.drawable.timer_help_2,
                R.drawable.timer_help_3, R.drawable.timer_help_4,
                R.drawable.timer_help_5

        };
        static final String titles[] = {
                "关于按钮", "测距仪", "脉搏计", "测速仪", "30分钟计时"

        };
        static final String contents[] = {
                "连续按压“音量+”的按钮控制计时的启动和停止计时功能，当指针停止或处于计时过程中（需自动返回）时，按压“音量-”的按钮则指针归零并重新开始计时。",
                "TELEMETRE GRADEEN EN KM。看到场景的时候启动秒针计时，听到对应声音时候停止。指针对应的刻度即为以千米为单位的距离。",
                "GRADUE POUR 15 PULSATIONS 指示圈。当秒针经过零点位置时，开始默数15下脉搏，指针停止的位置就可以直接读表盘刻度上的脉搏频率。",
                "BASE 1000指示圈。车辆保持匀速行驶时，从秒针经过零点位置时开始计算，到车辆行驶到1公里后停止。指针停止的位置对应数字即为每小时行驶的公里数。若行程1公里中指针走完完整一圈，则向内读取对应数字，以此类推。",
                "30分钟计时连续地指示时间的消逝，原理与普通计时功能一样。"

        };

        @InjectView(R.id.pager)
        ViewPager mPager;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle("如何玩？");
            setContentView(R.layout.activity_timer_help);
            ButterKnife.inject(this);
            mPager.setAdapter(new PagerImageAdapter());
            // With five pages and a limit of 5, every page stays alive once it has been created.
            mPager.setOffscreenPageLimit(5);
        }

        private class PagerImageAdapter extends PagerAdapter {
            @Override
            public int getCount() {
                return resIds.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated without attaching so the container can add it explicitly; the view
                // itself is returned as the page key, and isViewFromObject compares keys by
                // identity.
                View v = LayoutInflater.from(TimerHelpActivity.this).inflate(R.layout.timer_helper_item, container, false);
                ((ImageView) v.findViewById(R.id.image)).setImageResource(resIds[position]);
                ((TextView) v.findViewById(R.id.title)).setText(titles[position]);
                ((TextView) v.findViewById(R.id.text)).setText(contents[position]);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the view that instantiateItem returned as the key, so removing it
                // detaches the page.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        }
    }

}
