/*
 * Fills a WallpaperListFragment's staggered grid and swipe-refresh fields from its root view after
 * the base fragment injector has run, casting each view to the field's type, and reset clears
 * both. Each lookup is required, so a layout missing staggered_grid or swipeRefresh makes inject
 * fail with an error naming the field.
 */
package com.dalrivan.timeart.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.etsy.android.grid.StaggeredGridView;
import com.dalrivan.timeart.R;
import com.dalrivan.timeart.fragments.base.BaseRequestFragment$$ViewInjector;

public class WallpaperActivity$WallpaperListFragment$$ViewInjector<T extends WallpaperActivity.WallpaperListFragment> extends BaseRequestFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.staggered_grid, "field 'mWallpaperWaterFall'");
    target.mWallpaperWaterFall = finder.castView(view, R.id.staggered_grid, "field 'mWallpaperWaterFall'");
    view = finder.findRequiredView(source, R.id.swipeRefresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeRefresh, "field 'mSwipeRefreshLayout'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mWallpaperWaterFall = null;
    target.mSwipeRefreshLayout = null;
  }
}
