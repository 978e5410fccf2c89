/*
 * Binds the list, swipe-refresh and empty-text views of a BaseListRequestFragment from a layout
 * source, after the parent injector binds its own views, and nulls those fields again on reset.
 */
package com.dalrivan.timeart.fragments.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalrivan.timeart.R;

public class BaseListRequestFragment$$ViewInjector<T extends BaseListRequestFragment> extends BaseRequestFragment$$ViewInjector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        // The parent call fills the progress, error and content fields first, so one inject call
        // sets all six fields.
        super.inject(finder, target, source);

        View view;
        // findRequiredView fails when the id is missing, so the layout must contain all three ids.
        view = finder.findRequiredView(source, android.R.id.list, "field 'mListView'");
        target.mListView = finder.castView(view, android.R.id.list, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.swipeRefresh, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeRefresh, "field 'mSwipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyText'");
        target.mEmptyText = finder.castView(view, R.id.empty_view, "field 'mEmptyText'");
    }

    @Override public void reset(T target) {
        super.reset(target);

        target.mListView = null;
        target.mSwipeRefreshLayout = null;
        target.mEmptyText = null;
    }
}
