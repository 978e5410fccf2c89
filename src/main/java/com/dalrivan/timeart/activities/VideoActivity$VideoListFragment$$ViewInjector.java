/*
 * Fills a VideoListFragment's grid and swipe-refresh fields from its layout after the base
 * fragment injector has bound the inherited ones, casting each view to the field's type; reset
 * sets both back to null. Both lookups are required, so a layout lacking either id makes inject
 * fail with a message naming the field.
 */
package com.dalrivan.timeart.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.dalrivan.timeart.R;
import com.dalrivan.timeart.fragments.base.BaseRequestFragment$$ViewInjector;

public class VideoActivity$VideoListFragment$$ViewInjector<T extends VideoActivity.VideoListFragment> extends BaseRequestFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.grid, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.grid, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.swipeRefresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeRefresh, "field 'mSwipeRefreshLayout'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mGridView = null;
    target.mSwipeRefreshLayout = null;
  }
}
