/*
 * Lets the user drag one child (the one with id view_to_drag) sideways, clamped between minus the
 * left distance and plus the right distance set by configDistance. dispatchTouchEvent tracks raw X
 * from DOWN. Once movement passes the touch slop it marks a drag, notifies the listener and asks
 * ancestors up to the first ListView not to intercept. onInterceptTouchEvent then claims the
 * gesture and onTouchEvent feeds it to ViewDragHelper. On release the child settles to an edge or
 * back to 0, animated frame by frame through computeScroll.
 */
package com.dalrivan.timeart.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalrivan.timeart.R;

/**
 * 实现的功能如下：
 * 1、实现横向拖动
 * 2、自定义最小滑动锁定滚动到最定位置
 * 3、自定义最大拖动距离
 */
public class HorizontalDragLayout extends RelativeLayout {

    /**
     * Fraction of the allowed distance past which a zero-velocity release snaps to that edge: with
     * right distance 200, releasing at left 150 gives 0.75, so the child settles at 200.
     */
    private static double SCROLL_THRESHOLD = 0.7;// 阈值,决定是否超到达滚动边缘
    /**
     * Minimum fling speed in dp per second; the constructor converts it to pixels using the screen
     * density.
     */
    private static int MIN_VELOCITY_DIPS = 100;// 该值的设定需要根据具体的使用场景, 根据自己的喜好微调

    private OnStartDragListener mOnStartDragListener;

    private ViewDragHelper mDragHelper;
    /**
     * Maximum leftward offset in pixels, stored as a positive number; it stays 0 until
     * configDistance, which keeps the child from moving left at all.
     */
    private double mLeftDistance;
    private double mRightDistance;
    /**
     * Signed share of the drag range. Positive values are toward the right distance and negative
     * toward the left; it is 0 when the relevant distance is 0.
     */
    private double mScrollPercent;
    /**
     * Raw screen X, so moving the child does not shift the reference point.
     */
    private float mDownX;
    private int mTouchSlop;
    /**
     * 这个标识标示出，是否是正在滑动的，这个状态下，onInterceptTouchEvent()返回true
     * 作用是让孩子不在接受点击事件，
     * 让自己在请发送的时候可以直接处理事件，即OnTouchEvent的方法可以被调用
     */
    private boolean mIsBeingDrag = false;
    /**
     * The child last captured; null until the first drag, so both reset methods do nothing before
     * then.
     */
    private View viewToDrag;

    public HorizontalDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, 1f, mDragHelperCallback);//初始化辅助类
        final float density = getResources().getDisplayMetrics().density;
        final float minVel = MIN_VELOCITY_DIPS * density;
        mDragHelper.setMinVelocity(minVel);
        mTouchSlop = mDragHelper.getTouchSlop();
    }

    ViewDragHelper.Callback mDragHelperCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the child with this id can be captured; drags on other children are ignored by
            // the helper.
            final boolean result = child.getId() == R.id.view_to_drag;// 判断是否该被拖拽
            if (result) viewToDrag = child;
            return result;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            // Example: left distance 200 and left -150 give -150/200 = -0.75. A zero distance
            // yields 0 instead of dividing by zero.
            mScrollPercent = left > 0 ? mRightDistance > 0 ? left / mRightDistance : 0 : mLeftDistance > 0 ? left / mLeftDistance : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the child within [-mLeftDistance, mRightDistance], so both distances must be
            // non-negative.
            if (left > mRightDistance)
                left = (int) mRightDistance;
            else if (left < -mLeftDistance)
                left = (int) -mLeftDistance;
            return left;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            int finalLeft = 0;
            // Any positive velocity wins first, so even a slow rightward release settles right. If
            // no branch matches, finalLeft stays 0 and the child returns to its start.
            if (xvel > 0 || mScrollPercent > SCROLL_THRESHOLD)
                finalLeft = (int) (mRightDistance);
            else if (xvel < 0 || mScrollPercent < -SCROLL_THRESHOLD) {
                finalLeft = (int) -mLeftDistance;
            }
            // This only starts the settle; the invalidate leads to computeScroll, which advances
            // it each frame.
            mDragHelper.settleCapturedViewAt(finalLeft, 0);
            invalidate();
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Consuming every event keeps the rest of the gesture coming here after interception.
        return true;
    }

    /**
     * 重写该方法的目的主要是为了解决无法在拖动后立刻进行上下滑动的问题，
     * 通过改变事件触发父布局的事件拦截方法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //保存DOWN时候X的距离
                mDownX = ev.getRawX();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cleared here so the next gesture is not intercepted just because the last one
                // was a drag.
                mIsBeingDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                //获得之前DOWN时候的X值，和当期MOVE时候的X值，得到计算之后的X值。
                float dx = ev.getRawX() - mDownX;
                //如果还未开始拖拽且移动距离超过阈值，开始拖拽
                if (!mIsBeingDrag && Math.abs(dx) > mTouchSlop) {
                    mIsBeingDrag = true;
                    if (mOnStartDragListener != null) {
                        mOnStartDragListener.onDragStart(this);
                    }
                    //更改Event为DOWN，并且在获取他的父布局，请求不要拦截。
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    // 直到去到了listview为止才停止
                    ViewParent parent = getParent();
                    // Walks ancestors disallowing interception, stopping after the first ListView
                    // or at the root; ancestors above that ListView keep their normal
                    // interception.
                    while (true) {
                        if (parent == null) break;
                        parent.requestDisallowInterceptTouchEvent(true);
                        if (parent instanceof ListView)
                            break;
                        parent = parent.getParent();
                    }
                }
                break;
        }
        // Once a drag starts, the event passed on here has been rewritten to DOWN. The helper
        // therefore records the current position as the start of its gesture, and mIsBeingDrag
        // makes this layout intercept from then on.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Values are in pixels; the clamp and the percent calculation assume both are zero or
     * positive.
     */
    public void configDistance(int leftDistance, int rightDistance) {
        this.mLeftDistance = leftDistance;
        this.mRightDistance = rightDistance;
    }

    public void resumePositionSmoothly() {
        if (viewToDrag != null) {
            // Animates back to left 0; a true result means frames remain, driven through
            // computeScroll.
            final boolean sliding = mDragHelper.smoothSlideViewTo(viewToDrag, 0, 0);
            if (sliding) {
                invalidate();
            }
            mIsBeingDrag = false;
        }
    }

    public void resumePosition() {
        if (viewToDrag != null) {
            // Ends any running settle first, so the offset below is not overwritten by a later
            // animation frame. Offsetting by minus the current left then puts the child at 0 at
            // once.
            mDragHelper.abort();//lets us jump to final state
            viewToDrag.offsetLeftAndRight(-viewToDrag.getLeft());
            viewToDrag.invalidate();
        }
    }

    public void setOnStartDragListener(OnStartDragListener onStartDragListener) {
        this.mOnStartDragListener = onStartDragListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 若果mDragHelper决定需要Intercepted(), 则返回true.
        // 备注:
        // mDragHelper只处理某些特性的事件，
        // 比如开始的DOWN事件, 如果将这些事件被视为一个开始拖动序列
        final boolean shouldIntercept = mDragHelper.shouldInterceptTouchEvent(ev);
        // Staying true while mIsBeingDrag is set keeps children from getting the rest of a gesture
        // that dispatch saw pass the slop.
        return shouldIntercept || mIsBeingDrag;
    }

    /**
     * 由于拖动的过程中，滚动条可能不在终点，
     * 所以为了在绘制时达到滚动效果，必须刷新View
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling(true) moves the child one step; while it reports more to do, another
        // frame is requested.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public interface OnStartDragListener {

        /**
         * Called once per gesture, when movement first exceeds the touch slop.
         */
        void onDragStart(HorizontalDragLayout container);

        void onDragEnd();
    }
}
