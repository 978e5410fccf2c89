/*
 * Wires TimerActivity's layout views and click handlers into the activity after the base class has
 * done its own binding. inject looks up each view by id, fails if one is absent, casts it to the
 * field's type and stores it. The help and four share buttons get listeners that forward to the
 * matching activity method. reset first runs the base reset, then nulls every field this class
 * set.
 */
package com.dalrivan.timeart.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.base.CustomActionBarActivity$$ViewInjector;

@SuppressWarnings("unchecked") public class TimerActivity$$ViewInjector<T extends com.dalrivan.timeart.activities.TimerActivity> extends CustomActionBarActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // Base bindings run first so inherited fields are set before this class adds its own; reset
    // keeps the same order.
    super.inject(finder, target, source);

    View view;
    // The quoted description only labels the error thrown when the id is missing from the layout
    // or the cast fails.
    view = finder.findRequiredView(source, R.id.timer_minute, "field 'mMinuteHand'");
    target.mMinuteHand = finder.castView(view, R.id.timer_minute, "field 'mMinuteHand'");
    view = finder.findRequiredView(source, R.id.timer_second, "field 'mSecondHand'");
    target.mSecondHand = finder.castView(view, R.id.timer_second, "field 'mSecondHand'");
    // The two timer buttons are bound only as fields; their touch handling is attached in
    // TimerActivity.onCreate, not here.
    view = finder.findRequiredView(source, R.id.btn_timer_left, "field 'mBtnLeft'");
    target.mBtnLeft = finder.castView(view, R.id.btn_timer_left, "field 'mBtnLeft'");
    view = finder.findRequiredView(source, R.id.btn_timer_right, "field 'mBtnRight'");
    target.mBtnRight = finder.castView(view, R.id.btn_timer_right, "field 'mBtnRight'");
    view = finder.findRequiredView(source, R.id.txt_distance, "field 'mTxtDistance'");
    target.mTxtDistance = finder.castView(view, R.id.txt_distance, "field 'mTxtDistance'");
    view = finder.findRequiredView(source, R.id.txt_pulse, "field 'mTxtPulse'");
    target.mTxtPulse = finder.castView(view, R.id.txt_pulse, "field 'mTxtPulse'");
    view = finder.findRequiredView(source, R.id.txt_speed, "field 'mTxtSpeed'");
    target.mTxtSpeed = finder.castView(view, R.id.txt_speed, "field 'mTxtSpeed'");
    view = finder.findRequiredView(source, R.id.txt_timer, "field 'mTxtTimer'");
    target.mTxtTimer = finder.castView(view, R.id.txt_timer, "field 'mTxtTimer'");
    // Click-only views are not stored; each is looked up just to attach a listener that forwards
    // to the target.
    view = finder.findRequiredView(source, R.id.btn_how_to_play, "method 'onPlay'");
    // The listener captures the final target, so it keeps calling the same activity even after
    // reset nulls that activity's fields.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPlay();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_share_distance, "method 'onShareDistance'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onShareDistance();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_share_pulse, "method 'onSharePulse'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSharePulse();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_share_speed, "method 'onShareSpeed'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onShareSpeed();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_share_timer, "method 'onShareTimer'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onShareTimer();
        }
      });
    // The four readouts found above are fetched again so the same instances also sit in one list;
    // list order sets the index passed to ButterKnife actions.
    target.mTextViews = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.txt_distance, "field 'mTextViews'"), 
        finder.<TextView>findRequiredView(source, R.id.txt_pulse, "field 'mTextViews'"), 
        finder.<TextView>findRequiredView(source, R.id.txt_speed, "field 'mTextViews'"), 
        finder.<TextView>findRequiredView(source, R.id.txt_timer, "field 'mTextViews'")
    );
    // These buttons already have click listeners from above; the list lets the activity enable or
    // disable all four in one call.
    target.mShareButtons = ButterKnife.Finder.listOf(
        finder.<Button>findRequiredView(source, R.id.btn_share_distance, "field 'mShareButtons'"), 
        finder.<Button>findRequiredView(source, R.id.btn_share_pulse, "field 'mShareButtons'"), 
        finder.<Button>findRequiredView(source, R.id.btn_share_speed, "field 'mShareButtons'"), 
        finder.<Button>findRequiredView(source, R.id.btn_share_timer, "field 'mShareButtons'")
    );
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Only the field references are dropped; listeners set in inject stay attached to their views.
    target.mMinuteHand = null;
    target.mSecondHand = null;
    target.mBtnLeft = null;
    target.mBtnRight = null;
    target.mTxtDistance = null;
    target.mTxtPulse = null;
    target.mTxtSpeed = null;
    target.mTxtTimer = null;
    target.mTextViews = null;
    target.mShareButtons = null;
  }
}
