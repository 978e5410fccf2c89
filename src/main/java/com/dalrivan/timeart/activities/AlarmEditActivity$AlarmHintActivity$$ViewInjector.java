/*
 * Binds the list view of the nested repeat-day screen into its mListCustom field after the base
 * class binds its own views, and clears that field on reset. The lookup fails with an error naming
 * the field if the layout lacks the id.
 */
package com.dalrivan.timeart.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.base.CustomActionBarActivity$$ViewInjector;

public class AlarmEditActivity$AlarmHintActivity$$ViewInjector<T extends AlarmEditActivity.AlarmHintActivity> extends CustomActionBarActivity$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.list_hint_custom, "field 'mListCustom'");
    target.mListCustom = finder.castView(view, R.id.list_hint_custom, "field 'mListCustom'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mListCustom = null;
  }
}
