/*
 * Binds an article row's thumbnail, title and time views into the article list fragment's holder.
 * Each id is required, so a row layout lacking any of them fails at injection. The bindings match
 * the album list's holder because both fragments inflate the same item layout.
 */
package com.dalrivan.timeart.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalrivan.timeart.R;

public class ArticlesActivity$ArticleListFragment$ArticleItemHolder$$ViewInjector<T extends ArticlesActivity.ArticleListFragment.ArticleItemHolder> implements ButterKnife.Injector<T> {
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
