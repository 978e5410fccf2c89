/*
 * Binds the nested label screen's text field and its clear button. inject calls the base class
 * first, stores the edit text in editText and gives the clear button a debounced listener that
 * calls clear(). reset nulls editText; the clear button is held only by its listener, so there is
 * no field to clear.
 */
package com.dalrivan.timeart.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.base.CustomActionBarActivity$$ViewInjector;

public class AlarmEditActivity$AlarmLabelActivity$$ViewInjector<T extends AlarmEditActivity.AlarmLabelActivity> extends CustomActionBarActivity$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.edittext, "field 'editText'");
    target.editText = finder.castView(view, R.id.edittext, "field 'editText'");
    // The clear button has no field, only a click handler.
    view = finder.findRequiredView(source, R.id.search_clear, "method 'clear'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clear();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.editText = null;
  }
}
