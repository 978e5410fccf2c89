/*
 * A search input row. After inflation, ButterKnife binds the text field and the clear button. The
 * keyboard's search action passes the trimmed, non-blank text to the current listener and logs an
 * analytics event. The default listener opens SearchResultActivity with the ids and title from
 * setIds, and the clear button empties the text.
 */
package com.dalrivan.timeart.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.SearchResultActivity;
import com.dalrivan.timeart.utils.AnalysticUtils;

/**
 * Event:
 * onSearch
 */
public class SearchBar extends LinearLayout {
    /**
     * Reads mMid, mCid and mTitle only when a search fires, so calling setIds at any time before
     * that still takes effect.
     */
    private OnSearchListener mOnSearchListener = new OnSearchListener() {
        @Override
        public void onSearch(final String value) {
            SearchResultActivity.search(getContext(), value, mMid, mCid, mTitle, true);
        }
    };

    private int mMid;
    private int mCid;
    private String mTitle;

    @InjectView(R.id.search_text)
    EditText mEditText;
    @InjectView(R.id.search_clear)
    ImageView mSearchClear;

    public SearchBar(Context context) {
        super(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public SearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must come before any use of mEditText, which is null until injection; the inflated
        // layout must contain both ids.
        ButterKnife.inject(this);
        mEditText.clearFocus();
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cursor is shown only while the field has focus.
                mEditText.setCursorVisible(hasFocus);
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Blank or whitespace-only input starts no search, yet the action still
                    // returns true, so the keyboard's search key is consumed either way.
                    if (mEditText.getText().toString().trim().length() > 0) {
                        mOnSearchListener.onSearch(mEditText.getText().toString().trim());
                        // 统计搜索点击
                        AnalysticUtils.event(getContext(),"Andriod_Search_inputGet_btn_click");
                    }
                    result = true;
                }
                // Other action ids return false, leaving them to the default handling.
                return result;
            }
        });
    }

    public void setOnSearchListener(final OnSearchListener onSearchListener) {
        // Replaces the default listener, so SearchResultActivity is no longer opened unless the
        // new listener does it.
        mOnSearchListener = onSearchListener;
    }

    public void setIds(int mid, int cid, String title) {
        mMid = mid;
        mCid = cid;
        mTitle = title;
    }

    public void setHint(String hint) {
        // Valid only after onFinishInflate has bound mEditText.
        mEditText.setHint(hint);
    }

    @OnClick(R.id.search_clear)
    void onClearClick() {
        mEditText.setText("");
    }

    public interface OnSearchListener {
        void onSearch(final String keyword);
    }
}
