/*
 * Wires the timer, about and alarm buttons of an InteractFragment view to its matching click
 * methods. Each button is found as a required view and given a ButterKnife debouncing listener
 * that calls the target method and ignores the clicked view.
 */
package com.dalrivan.timeart.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.dalrivan.timeart.R;

public class InteractFragment$$ViewInjector<T extends InteractFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is used only in the error raised when btn_timer is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.btn_timer, "method 'onTimerClick'");
    // A debouncing listener ignores further clicks until the current one has been handled, so a
    // double tap does not open two timer screens.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTimerClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_about, "method 'onAboutClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onAboutClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_alarm, "method 'onAlarmClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onAlarmClick();
        }
      });
  }

  /**
   * Left empty because only listeners, not fields, are bound; the listeners stay attached to the
   * views.
   */
  @Override public void reset(T target) {
  }
}
