/*
 * Draws a vertical index of a ListView's section labels, one equal slot each with a small dot
 * between slots, and highlights the section of the first visible row. setListView reads the labels
 * from the adapter, which must be a SectionIndexer, and installs a scroll listener that moves the
 * highlight; it must run before the first draw or touch, since both read mSections. Touching or
 * dragging maps the y position to a section and scrolls the list to that section's first row.
 */
package com.dalrivan.timeart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 滚动字母
 */
public class AlphabetSlider extends View{

    private Paint mPaint;

    /**
     * Letters A to Z at indexes 0 to 25, filled by the static block below.
     */
    public static char[] ALPHABET;
    static {
        ALPHABET = new char[ 'Z' - 'A' + 1];
        for(char c='A';c<='Z';c++){
            ALPHABET[c-'A'] = c;
        }
    }

    private ListView mListView;
    private SectionIndexer sectionIndexer = null;
    /**
     * Index of the highlighted label, set both by list scrolling and by touch.
     */
    private int mCurrentSectionIndex;
    /**
     * 设置内容区域到底部的距离
     * */
    public static final int BOTTOM_PADDING = 10;


    private String[] mSections;

    public AlphabetSlider(Context context) {
        super(context);
        init();
    }

    public AlphabetSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlphabetSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,13,getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0xffe6e6e6);
    }

    public void setListView(ListView listView) {
        this.mListView = listView;
        // The cast fails unless the adapter implements SectionIndexer; labels are copied once, so
        // a change to the adapter's sections needs another call.
        sectionIndexer = (SectionIndexer) listView.getAdapter();
        Object[] sectionsArr = sectionIndexer.getSections();
        mSections = new String[sectionsArr.length];
        for (int i = 0; i < sectionsArr.length; i++)
            mSections[i] = sectionsArr[i].toString();
        // Replaces any scroll listener the list already had.
        listView.setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        mCurrentSectionIndex = sectionIndexer.getSectionForPosition(firstVisibleItem);
                        invalidate();
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {}
                });
    }

    /**
     * 根据触摸位置选中字母并定位列表
     *
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){
        super.onTouchEvent(event);
        int y = (int) event.getY();
        // Slot index from y: with padded height 500 and 26 labels, y = 250 gives 0.5 × 26 = 13.0,
        // the fourteenth label.
        float sectionIndexTmp = (y / (float)getPaddedHeight()) * mSections.length;
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {

            if (sectionIndexer == null) {
                sectionIndexer = (SectionIndexer) mListView.getAdapter();
            }

            // A touch above the letters takes the first, one in the bottom strip or below the last.
            mCurrentSectionIndex = Math.max(0, Math.min(mSections.length - 1, (int)sectionIndexTmp));
            int position = sectionIndexer.getPositionForSection(mCurrentSectionIndex);
            // No row for that section: return without selecting and without redrawing.
            if (position == -1) {
                return true;
            }
            mListView.setSelection(position);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getPaddedHeight();
        // Each label gets an equal slot, with its baseline drawn at the slot's middle.
        float letterHeight = (float)height/mSections.length;
        float x = (float)(getMeasuredWidth()/2);

        for (int i = 0; i < mSections.length; i++) {
            // Highlight is set for one label and reset right after drawing it, so only the current
            // label is white and bold.
            if(i==mCurrentSectionIndex){
                mPaint.setColor(Color.WHITE);
                mPaint.setFakeBoldText(true);
            }
            canvas.drawText(mSections[i], x, letterHeight/2+letterHeight * i, mPaint);
            mPaint.setColor(0xffe6e6e6);
            mPaint.setFakeBoldText(false);
            // Dots of 2.5 dp radius sit just above the bottom of every slot except the last.
            if(i<mSections.length-1){
                float r = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2.5f,getResources().getDisplayMetrics());
                canvas.drawCircle(x,letterHeight*i+letterHeight-r,r,mPaint);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Height less a fixed 10 pixels left empty at the bottom; drawing and touch both use it, so
     * slots and touch positions line up.
     */
    private int getPaddedHeight(){
        return getHeight() - BOTTOM_PADDING;
    }
}
