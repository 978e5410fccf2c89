/*
 * Butter Knife injector for AlarmAlertDialog: inject finds the required dismiss button in the
 * source and routes its clicks, debounced against rapid repeats, to target.onDismiss(); reset has
 * nothing to undo since no view fields are bound.
 */
package com.dalrivan.timeart.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalrivan.timeart.R;

public class AlarmAlertDialog$$ViewInjector<T extends AlarmAlertDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_alarm_dismiss, "method 'onDismiss'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onDismiss();
      }
    });
  }

  @Override public void reset(T target) {
  }
}
