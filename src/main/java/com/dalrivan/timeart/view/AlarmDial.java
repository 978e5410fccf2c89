/*
 * Draws a time dial over its image: the current hour and its two neighbours are rotated about the
 * centre of a large circle and clipped to a narrow window at its top, and five minutes are rotated
 * about a smaller circle and clipped to a 120° wedge. addHour, minusHour, addMinute and
 * minusMinute change the current value at once and animate a degree offset back to 0, invalidating
 * each frame so onDraw slides the numbers into place. The first onDraw also builds the hit box of
 * a button, and onTouchEvent calls the listener when a press is both started and released inside
 * it.
 */
package com.dalrivan.timeart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * 闹钟表盘,可拨动选择小时和分钟
 */
public class AlarmDial extends ImageView {

    private Paint mTextPaint = new Paint();
    private int mCurHour;
    /**
     * Minute shown before setCurMinute is called; the hour starts at 0.
     */
    private int mCurMinute = 55;
    /**
     * Degrees between neighbouring hour numbers, and the starting offset of each hour animation;
     * MINUTE_UNIT_DEGREE plays the same role for minutes.
     */
    private static final int HOUR_UNIT_DEGREE = 28;
    private static final int MINUTE_UNIT_DEGREE = 39;
    private ValueAnimator mHourAnimator;
    /**
     * Extra rotation of all hours, animated from ±28 to 0 after each hour step;
     * mMinuteDegreeOffset does the same for minutes with ±39.
     */
    private float mHourDegreeOffset;
    private float mMinuteDegreeOffset;
    private Path mMinutePath;
    private RectF mMinuteRectF;
    private float minuteTopRatio = 0.35f;//中心圆周到shape顶端的比例,便于计算路径裁剪
    /**
     * Hour circle diameter as a share of view height: at 800 px high, r = 800 × 0.625 / 2 = 250,
     * so the circle spans the bottom 500 px.
     */
    private float hourTopRatio = 0.625f;
    /**
     * Button centre sits at 0.19 of the width and at 1 − 0.68 = 0.32 of the height from the top.
     */
    private float buttonTopRatio = 0.68f;
    private float buttonRightRatio = 0.19f;
    private ValueAnimator mMinuteAnimator;
    //按钮位置
    private RectF mButtonRect;
    private onButtonClickListener mListener;

    int offset;//文字外转的偏移
    /**
     * Half the side of the square button hit box, 40 dp once set in onFinishInflate.
     */
    int buttonOffset;
    public static final int ROTATE_DURATION = 350;

    public AlarmDial(Context context) {
        super(context);
    }

    public AlarmDial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlarmDial(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "alarm_number_font.ttf"));
        offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.3f,getResources().getDisplayMetrics());
        buttonOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制小时
        int i;
        float r = getHeight()*hourTopRatio / 2;
        canvas.save();
        float textHeight = mTextPaint.getTextSize();
        // Clip window one text size wide plus offset each side, from the top of the hour circle
        // down one text size plus offset; a neighbour 28° away shows only where it overlaps this
        // window.
        canvas.clipRect(getWidth() / 2 - textHeight / 2-offset, getHeight() - 2 * r-offset, getWidth() / 2 + textHeight / 2+offset,
                getHeight() - 2 * r + textHeight+offset);
        // i = 0 is the current hour; hour = mCurHour − i puts the next hour at −28° and the
        // previous one at +28°, and getHour wraps 0 − 1 to 23 and 23 + 1 to 0.
        for (i = -1; i <= 1; i++) {
            int hour = getHour(mCurHour - i);
            canvas.save();
            //每个小时弹动,小时之间夹角28°
            canvas.rotate(i * HOUR_UNIT_DEGREE + mHourDegreeOffset, getWidth() / 2, getHeight() - r);

            String txt = String.valueOf(hour);
            float tw = mTextPaint.measureText(txt);// 确定文字的宽度
            float th = mTextPaint.getTextSize();

            //自适应文字绘制的位置，使得文字能够在一起跳动
            canvas.drawText(txt,
                    getWidth() / 2 - tw / 2, getHeight() - 2 * r + th, mTextPaint);
            canvas.restore();

        }
        canvas.restore();
        // 分钟背景剪切区域
        float mr = getHeight()*minuteTopRatio / 2;// 内圆半径
        // Path and rect are built once from the size at the first draw; a later size change does
        // not rebuild them.
        if (mMinuteRectF == null) {
            mMinutePath = new Path();// 分钟背景
            mMinuteRectF = new RectF(getWidth() / 2 - mr, getHeight() - 2 * mr, getWidth()/ 2 + mr, getHeight());
            // Android angles run clockwise from 3 o'clock, so 210° to 330° is the top third of the
            // inner circle, and the line to its centre closes a 120° wedge.
            mMinutePath.addArc(mMinuteRectF, 210, 120);// 圆心角
            // 绘制轮廓闭合的内部
            mMinutePath.lineTo(getWidth() / 2, getHeight() - mr);
            mMinutePath.close();// 闭合
        }
        // 绘制分钟-自适应文字绘制的位置，使得文字能够在一起跳动
        canvas.save();
        canvas.clipPath(mMinutePath);// 剪切分钟背景区域
        // The whole minute group turns by the animated offset about the inner circle's centre,
        // while the clip wedge stays fixed.
        canvas.rotate(mMinuteDegreeOffset, getWidth() / 2, getHeight() - mr);// 角度旋转
        // Five minutes at 39° steps: the ones at ±78° lie mostly beyond the wedge's 60° half-angle
        // at rest and come into view while the group rotates.
        for (i = -2; i <= 2; i++) {
            int minute = getMinute(mCurMinute - i);
            canvas.save();
            canvas.rotate(i * MINUTE_UNIT_DEGREE, getWidth() / 2, getHeight() - mr);
            String txt = String.valueOf(minute);
            // 确定文字的宽度和高度
            float tw = mTextPaint.measureText(txt);
            float th = mTextPaint.getTextSize();
            canvas.drawText(txt,
                    getWidth() / 2 - tw / 2, getHeight() - 2 * mr + th, mTextPaint);
            canvas.restore();
        }
        canvas.restore();
        //按钮点击检测区域
        if(mButtonRect==null){
            // Hit box built once: a square of side 2 × buttonOffset centred on the button position
            // set by the two ratios.
            mButtonRect = new RectF();
            mButtonRect.set(getWidth()*buttonRightRatio -buttonOffset,getHeight()*(1-buttonTopRatio)-buttonOffset,
                    getWidth()*buttonRightRatio+buttonOffset, getHeight()*(1-buttonTopRatio)+buttonOffset);
        }
    }

    //记录是否在按钮上按下
    boolean clickOnButton = false;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                //按钮区域按下
                clickOnButton = inButtonArea(event);
                // Returning false for a press outside the button leaves the rest of that gesture
                // to others; returning true keeps its later events coming here.
                handled = clickOnButton;
                break;
            case MotionEvent.ACTION_UP:
                // A click needs both press and release inside the box; leaving and re-entering it
                // in between still counts.
                if(clickOnButton && inButtonArea(event)){
                    if(mListener!=null){
                        mListener.onButtonClick();
                    }
                    handled = true;
                }else{
                    clickOnButton = false;
                    handled = super.onTouchEvent(event);
                }
                break;
            default:
                handled = super.onTouchEvent(event);
        }
        return handled;
    }

    /**
     * mButtonRect is created in onDraw, so touches are expected only after the first draw.
     */
    private boolean inButtonArea(MotionEvent event){
        return mButtonRect.contains(event.getX(),event.getY());
    }

    public void addMinute() {
        if (mMinuteAnimator != null) {
            // The running animation is cancelled and a new one restarts from ±39°, even mid-swing.
            mMinuteAnimator.cancel();
        }
        mCurMinute = getMinute(mCurMinute + 1);
        // Worked example: at minute 55, adding makes it 56 and starts the offset at −39°, where 56
        // was drawn as i = −1 before, so the new value slides from its old place to the centre.
        mMinuteAnimator = ValueAnimator.ofFloat(-MINUTE_UNIT_DEGREE, 0);
        mMinuteAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMinuteDegreeOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mMinuteAnimator.setDuration(ROTATE_DURATION);
        mMinuteAnimator.start();
    }

    public void minusMinute() {
        if (mMinuteAnimator != null) {
            mMinuteAnimator.cancel();
        }
        mCurMinute = getMinute(mCurMinute - 1);
        // Mirror of addMinute: the previous minute sat at +39° (i = 1), so the offset starts
        // there.
        mMinuteAnimator = ValueAnimator.ofFloat(MINUTE_UNIT_DEGREE, 0);
        mMinuteAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMinuteDegreeOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mMinuteAnimator.setDuration(ROTATE_DURATION);
        mMinuteAnimator.start();
    }

    public void addHour() {
        if (mHourAnimator != null) {
            mHourAnimator.cancel();
        }
        mCurHour = getHour(mCurHour + 1);
        // Same scheme with 28°: hour 7 becomes 8, and 8 starts at −28°, its old place as the next
        // hour.
        mHourAnimator = ValueAnimator.ofFloat(-HOUR_UNIT_DEGREE, 0);
        mHourAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mHourDegreeOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mHourAnimator.setDuration(ROTATE_DURATION);
        mHourAnimator.start();
    }

    public void minusHour() {
        if (mHourAnimator != null) {
            mHourAnimator.cancel();
        }
        mCurHour = getHour(mCurHour - 1);
        // The previous hour sat at +28° (i = 1), so the offset starts there and runs back to 0.
        mHourAnimator = ValueAnimator.ofFloat(HOUR_UNIT_DEGREE, 0);
        mHourAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mHourDegreeOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mHourAnimator.setDuration(ROTATE_DURATION);
        mHourAnimator.start();
    }

    /**
     * 设置button点击的监听
     */
    public void setOnButtonClickListener(onButtonClickListener listener){
        mListener = listener;
    }

    private int getHour(int h) {
        // Wraps only within one day past either end: 24 → 0, −1 → 23, but −25 stays −1, so
        // mCurHour should be kept in 0–23.
        return h >= 0 ? h % 24 : h + 24;
    }

    /**
     * Same wrap as getHour with 60: 61 → 1, −2 → 58.
     */
    private int getMinute(int m) {
        // 确保分钟始终在60之内，即是负值时也是在60分钟内
        return m >= 0 ? m % 60 : m + 60;
    }

    public int getCurHour() {
        return mCurHour;
    }

    /**
     * Stored as given, without wrapping or a redraw; it takes effect on the next draw.
     */
    public void setCurHour(int curHour) {
        mCurHour = curHour;
    }

    public int getCurMinute() {
        return mCurMinute;
    }

    public void setCurMinute(int curMinute) {
        mCurMinute = curMinute;
    }

    /**
     * 闹钟界面底部按钮的监听事件
     */
    public interface onButtonClickListener{

        /**
         * 点击按钮
         */
        void onButtonClick();
    }
}
