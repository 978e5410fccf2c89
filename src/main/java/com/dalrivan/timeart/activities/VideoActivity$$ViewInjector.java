/*
 * Binds the activity's TabHost field to the layout view with id tabHost once the base injector has
 * bound the inherited fields, and reset clears it again. findRequiredView fails with an error
 * naming the field if that view is absent.
 */
package com.dalrivan.timeart.activities;

import android.view.View;
import android.widget.TabHost;

import butterknife.ButterKnife;

import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.base.CustomActionBarActivity$$ViewInjector;

public class VideoActivity$$ViewInjector<T extends VideoActivity> extends CustomActionBarActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tabHost, "field 'mTabHost'");
    target.mTabHost = finder.castView(view, R.id.tabHost, "field 'mTabHost'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mTabHost = null;
  }
}
