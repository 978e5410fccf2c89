/*
 * Binds a CustomActionBarActivity's title field and its back and share click handlers to views
 * found under the given source. reset clears only the title field and leaves both click listeners
 * on their views.
 */
package com.dalrivan.timeart.activities.base;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalrivan.timeart.R;

public class CustomActionBarActivity$$ViewInjector<T extends com.dalrivan.timeart.activities.base.CustomActionBarActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent, so the custom action
    // bar layout must contain title, actionbar_back and actionbar_share.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.actionbar_back, "method 'onActionBarBackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onActionBarBackClick();
        }
      });
    view = finder.findRequiredView(source, R.id.actionbar_share, "method 'onActionBarShareClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onActionBarShareClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.mTitle = null;
  }
}
