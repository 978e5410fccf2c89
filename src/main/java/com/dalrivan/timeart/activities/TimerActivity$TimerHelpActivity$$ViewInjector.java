/*
 * Binds the help screen's view pager onto TimerHelpActivity after the base class bindings, and
 * clears it on reset.
 */
package com.dalrivan.timeart.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.base.CustomActionBarActivity$$ViewInjector;

/**
 * Binds only the help pager. A missing R.id.pager fails with an error naming mPager.
 */
@SuppressWarnings("unchecked") public class TimerActivity$TimerHelpActivity$$ViewInjector<T extends com.dalrivan.timeart.activities.TimerActivity.TimerHelpActivity> extends CustomActionBarActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    // super.reset has already cleared inherited fields, so only this class's own field is nulled
    // here.
    target.mPager = null;
  }
}
