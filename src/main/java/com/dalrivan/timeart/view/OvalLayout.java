package com.dalrivan.timeart.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * don't use onlayout's t and b, use getOvalCenterPoint and getOvalRadius instead
 */
public class OvalLayout extends FrameLayout {

	protected Point mOvalCenterRawPoint = new Point();// top left is origin point
	private float mRadiusRatio = 0.49f;
	private Point[] arrPoints;

	public OvalLayout(Context context) {
		super(context);
	}

	public OvalLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {// set child's left/top/right/bottom
		// One slot per child plus a last slot for the centre. Stored points are offset by the
		// summed ancestor lefts and tops.
		arrPoints = new Point[getChildCount() + 1];
		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);
			Point point = getChildPosition(i);
			int itemWidth = child.getMeasuredWidth();
			int itemHeight = child.getMeasuredHeight();
			int left = point.x - itemWidth / 2;
			int top = point.y - itemHeight / 2;
			int right = point.x + itemWidth / 2;
			int bottom = point.y + itemHeight / 2;
			child.layout(left, top, right, bottom);
			child.invalidate();

			// The offset is added only after child.layout, so layout itself uses coordinates local
			// to this view.
			point.x += getTotalLeft();
			point.y += getTotalTop();
			arrPoints[i] = point;
		}

		Point centerPoint = getOvalCenterPoint();
		mOvalCenterRawPoint.x = centerPoint.x + getTotalLeft();
		mOvalCenterRawPoint.y = centerPoint.y + getTotalTop();
		arrPoints[getChildCount()] = mOvalCenterRawPoint;
		mOvalCenterRawPoint = centerPoint;
	}

	protected int getTotalTop() {
		int top = getTop();

		ViewParent parent = getParent();
		// Adds the top of every ancestor that is a ViewGroup, stopping at the first parent that is
		// not.
		while (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			top += group.getTop();
			parent = parent.getParent();
		}
		return top;
	}

	protected int getTotalLeft() {
		int left = getLeft();

		ViewParent parent = getParent();
		while (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			left += group.getLeft();
			parent = parent.getParent();
		}
		return left;
	}

	/**
	 * @return position coordinate in parent view
	 */
	protected Point getChildPosition(int index) {
		Point point = new Point();

		int totalChildNum = getChildCount();
		double a = getOvalRadius() * mRadiusRatio;
		double b = a;
		double perAngle = 360.0 / totalChildNum;
		// Children are spaced 360/n degrees apart, starting from 90. For 4 children isEven(4) is
		// true, giving 90, 180, 270, 360; for 3 children the 0.5 step offset gives 150, 270, 390.
		double angle = (index + (isEven(totalChildNum) ? 0.0 : 0.5)) * perAngle;
		angle = 90 + angle;

		double x, y;
		// tan is undefined at 90 and 270, so these points are placed directly on the vertical
		// axis. Index 0 goes up, any other index goes down.
		if (angle == 90D || angle == 270D) {
			x = 0;
			if (index == 0) {
				y = b;
			} else {
				y = -b;
			}
		} else {
			double k = Math.tan(Math.toRadians(angle));
			x = calculateXByK(k, a, b);
			// tan repeats every 180 degrees and calculateXByK returns only a magnitude, so the
			// first half of the indices is mirrored to the left.
			if (index < totalChildNum / 2f) {
				x = -x;// left top quadrant
			}
			y = x * k;
		}
		// Converts from centre-origin, y-up coordinates to view coordinates with the origin at top
		// left and y pointing down.
		x += getOvalRadius();
		y = getOvalRadius() - y;
		point.x = (int) x;
		point.y = (int) y;
		return point;
	}

	private boolean isEven(int num) {
		return num % 2 == 0;
	}

	/**
	 * Absolute x of the point where the line y = k * x meets the oval with half axes a and b,
	 * computed on values scaled down by 100.
	 */
	protected static double calculateXByK(double k, double a, double b) {
		double xPow2 = a / 100 * a / 100 * b / 100 * b / 100
				/ (a / 100 * a / 100 * k / 100 * k / 100 + b / 100 * b / 100 / 100 / 100);
		return Math.sqrt(xPow2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is forced to equal the width, keeping the layout square so the centre and
		// getOvalRadius both follow from the width.
		int heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightSpec);
	}

	protected Point getOvalCenterPoint() {
		return new Point(getWidth() / 2, getHeight() / 2);
	}

	protected int getOvalRadius() {
		return getWidth() / 2;
	}
}
