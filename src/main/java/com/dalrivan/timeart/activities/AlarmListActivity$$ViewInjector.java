/*
 * Fills the alarm list activity's list view after the parent injector has bound its own fields.
 * The view with the platform list id is required, cast and stored in mListView, and reset clears
 * it after the parent's reset.
 */
package com.dalrivan.timeart.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dalrivan.timeart.activities.base.CustomActionBarActivity$$ViewInjector;

public class AlarmListActivity$$ViewInjector<T extends AlarmListActivity> extends CustomActionBarActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, android.R.id.list, "field 'mListView'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mListView = null;
  }
}
