/*
 * Binds ColumnSearchActivity's search bar for ButterKnife: inject runs the parent activity's
 * bindings first, then looks up search_bar_layout and casts it to SearchBar, failing if that view
 * is absent or of another type; reset clears the field again.
 */
package com.dalrivan.timeart.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.base.CustomActionBarActivity$$ViewInjector;
import com.dalrivan.timeart.view.SearchBar;

public class ColumnSearchActivity$$ViewInjector<T extends ColumnSearchActivity> extends CustomActionBarActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = (View) finder.findRequiredView(source, R.id.search_bar_layout, "field 'mSearchBar'");
    target.mSearchBar = (SearchBar) finder.castView(view, R.id.search_bar_layout, "field 'mSearchBar'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mSearchBar = null;
  }
}
