/*
 * Replaces the support action bar with an inflated custom layout that has a title text and back,
 * share and custom buttons, and gives subclasses hooks to show or hide those buttons and to set
 * the title. Views are bound in onPostCreate, after a subclass's onCreate has set its content, so
 * a title set earlier waits in two fields until binding. refreshTitle then applies whichever of
 * text or resource was set last. Analytics sessions are paused and resumed along with the
 * activity.
 */
package com.dalrivan.timeart.activities.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dalrivan.timeart.R;
import com.umeng.analytics.MobclickAgent;

public class CustomActionBarActivity extends ActionBarActivity {

    @InjectView(R.id.title)
    TextView mTitle;

    /**
     * Pending title state: each setTitle overload sets one of these fields and clears the other,
     * with 0 and null meaning unset.
     */
    private int mTitleRes;
    private CharSequence mTitleCS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the default title and home views so that only the custom view set below is
        // shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        View customActionBar = View.inflate(this, R.layout.custom_actionbar_layout, null);
        getSupportActionBar().setCustomView(customActionBar,
                new ActionBar.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );

        // The custom view's parent is cast to Toolbar; setting its content insets to zero lets the
        // custom layout span the full width instead of starting after the toolbar's default inset.
        Toolbar parent =(Toolbar) getSupportActionBar().getCustomView().getParent();
        parent.setContentInsetsAbsolute(0,0);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Finds views through the activity window, which includes the custom action bar view set
        // in onCreate.
        ButterKnife.inject(this);
        refreshTitle();
    }

    private void refreshTitle() {
        // mTitle stays null until binding in onPostCreate, so a title set before then is applied
        // when onPostCreate calls this.
        if (mTitle != null) {
            if (mTitleCS != null) {
                mTitle.setText(mTitleCS);
            }

            if (mTitleRes != 0) {
                mTitle.setText(mTitleRes);
            }
        }
    }

    @OnClick(R.id.actionbar_back)
    void onActionBarBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.actionbar_share)
    void onActionBarShareClick() {
        onShareClick();
    }

    /**
     * Empty by default; subclasses override this and call enableShare so the share button is
     * visible.
     */
    protected void onShareClick() {

    }

    protected void enableShare() {
        findViewById(R.id.actionbar_share).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the custom button, gives it a label and sets its click listener; disableCustom hides
     * it again but leaves the listener attached.
     */
    protected void enableCustom(String name, final View.OnClickListener listener) {
        findViewById(R.id.actionbar_custom).setVisibility(View.VISIBLE);
        findViewById(R.id.actionbar_custom).setOnClickListener(listener);
        ((Button) findViewById(R.id.actionbar_custom)).setText(name);
    }

    protected void disableCustom() {
        findViewById(R.id.actionbar_custom).setVisibility(View.GONE);
    }

    protected void disableBack() {
        findViewById(R.id.actionbar_back).setVisibility(View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleCS = title;
        mTitleRes = 0;
        refreshTitle();
    }

    @Override
    public void setTitle(int titleId) {
        mTitleRes = titleId;
        mTitleCS = null;
        refreshTitle();
    }

    /**
     * Reads the displayed text, so it may only be called after onPostCreate has bound mTitle.
     */
    public String getCustomTitle() {
        return mTitle.getText().toString();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
