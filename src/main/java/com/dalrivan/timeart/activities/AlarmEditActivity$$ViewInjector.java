/*
 * Wires AlarmEditActivity's views to its fields and click handlers once its layout is set. inject
 * first lets the base class bind its own views, then looks up each required view by id, casts
 * three of them into the activity's fields and gives five of them debounced click listeners that
 * call the activity's handler methods. reset clears the three fields again after the base class
 * has cleared its own.
 */
package com.dalrivan.timeart.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.base.CustomActionBarActivity$$ViewInjector;

public class AlarmEditActivity$$ViewInjector<T extends AlarmEditActivity> extends CustomActionBarActivity$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The base class binds first, so anything CustomActionBarActivity declares is in place before
    // this class's views.
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails with an error naming this field if the layout has no such id, so a
    // layout change that drops the view shows up at inject time.
    view = finder.findRequiredView(source, R.id.alarm_dial, "field 'mAlarmDial'");
    target.mAlarmDial = finder.castView(view, R.id.alarm_dial, "field 'mAlarmDial'");
    // The same view is stored in a field and also given a listener, so the description names both.
    view = finder.findRequiredView(source, R.id.alarm_hint, "field 'mAlarmHint' and method 'onAlarmHintClick'");
    target.mAlarmHint = finder.castView(view, R.id.alarm_hint, "field 'mAlarmHint'");
    // DebouncingOnClickListener drops repeat clicks that come in quick succession, so one quick
    // double tap opens the hint screen once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onAlarmHintClick();
        }
      });
    view = finder.findRequiredView(source, R.id.alarm_label, "field 'mAlarmLabel' and method 'onAlarmLabelClick'");
    target.mAlarmLabel = finder.castView(view, R.id.alarm_label, "field 'mAlarmLabel'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onAlarmLabelClick();
        }
      });
    // The how-to-play button only needs a listener, so its view is never cast or stored.
    view = finder.findRequiredView(source, R.id.btn_how_to_play, "method 'onHtpClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onHtpClick();
        }
      });
    // The four hour and minute buttons are each bound the same way, one handler per button.
    view = finder.findRequiredView(source, R.id.plus_minute, "method 'onPlusMinuteCLick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPlusMinuteCLick();
        }
      });
    view = finder.findRequiredView(source, R.id.minus_minute, "method 'onMinusMinuteCLick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onMinusMinuteCLick();
        }
      });
    view = finder.findRequiredView(source, R.id.plus_hour, "method 'onPlusHourCLick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPlusHourCLick();
        }
      });
    view = finder.findRequiredView(source, R.id.minus_hour, "method 'onMinusHourCLick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onMinusHourCLick();
        }
      });
  }

  /**
   * Only the three stored views are nulled; the listeners stay on views that belong to the old
   * layout.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.mAlarmDial = null;
    target.mAlarmHint = null;
    target.mAlarmLabel = null;
  }
}
