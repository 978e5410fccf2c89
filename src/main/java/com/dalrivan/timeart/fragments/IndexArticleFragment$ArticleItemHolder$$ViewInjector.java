/*
 * Fills an ArticleItemHolder's thumbnail, title and time fields from the views with ids thumbnail,
 * column_title and news_time in a list row, and reset sets all three to null. Each lookup is
 * required, so a row layout that lacks any of these ids makes inject fail with that field named.
 */
package com.dalrivan.timeart.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.dalrivan.timeart.R;

public class IndexArticleFragment$ArticleItemHolder$$ViewInjector<T extends com.dalrivan.timeart.fragments.IndexArticleFragment.ArticleItemHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thumbnail, "field 'thumbnail'");
    target.thumbnail = finder.castView(view, R.id.thumbnail, "field 'thumbnail'");
    view = finder.findRequiredView(source, R.id.column_title, "field 'title'");
    target.title = finder.castView(view, R.id.column_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.news_time, "field 'time'");
    target.time = finder.castView(view, R.id.news_time, "field 'time'");
  }

  @Override public void reset(T target) {
    target.thumbnail = null;
    target.title = null;
    target.time = null;
  }
}
