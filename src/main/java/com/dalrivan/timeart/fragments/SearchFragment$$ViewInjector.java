/*
 * Looks up the five views SearchFragment needs (progress container, error text, content frame, tab
 * list and search bar) and stores each in its matching field. Each id is found as a required view,
 * so a layout missing one raises an error naming the quoted field. Every view except the progress
 * container is cast to its field's widget type. reset sets all five fields back to null.
 */
package com.dalrivan.timeart.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalrivan.timeart.R;
import com.dalrivan.timeart.view.SearchBar;

public class SearchFragment$$ViewInjector<T extends SearchFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressbar_container, "field 'mProgressBarContainer'");
    // No cast is needed here because mProgressBarContainer is declared as a plain View.
    target.mProgressBarContainer = view;
    view = finder.findRequiredView(source, R.id.network_error, "field 'mNetworkError'");
    target.mNetworkError = finder.<TextView>castView(view, R.id.network_error, "field 'mNetworkError'");
    view = finder.findRequiredView(source, R.id.content_container, "field 'mContainer'");
    target.mContainer = finder.<FrameLayout>castView(view, R.id.content_container, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabs'");
    target.mTabs = finder.<ListView>castView(view, R.id.tabs, "field 'mTabs'");
    view = finder.findRequiredView(source, R.id.search_bar_layout, "field 'mSearchBar'");
    // The search bar is the app's own SearchBar type, so the view at search_bar_layout must be
    // one.
    target.mSearchBar = finder.<SearchBar>castView(view, R.id.search_bar_layout, "field 'mSearchBar'");
  }

  /**
   * SearchFragment's methods read these fields without null checks, so none of them may run after
   * reset.
   */
  @Override public void reset(T target) {
    target.mProgressBarContainer = null;
    target.mNetworkError = null;
    target.mContainer = null;
    target.mTabs = null;
    target.mSearchBar = null;
  }
}
