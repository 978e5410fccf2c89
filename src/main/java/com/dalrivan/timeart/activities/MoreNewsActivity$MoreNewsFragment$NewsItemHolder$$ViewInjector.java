/*
 * Fills a NewsItemHolder from one inflated list row: inject looks up thumbnail, column_title and
 * news_time in the source view and casts them to ImageView and TextView, failing if a view is
 * missing or has another type; reset nulls the three fields so the holder stops referencing the
 * row.
 */
package com.dalrivan.timeart.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalrivan.timeart.R;

public class MoreNewsActivity$MoreNewsFragment$NewsItemHolder$$ViewInjector<T extends MoreNewsActivity.MoreNewsFragment.NewsItemHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.thumbnail, "field 'thumbnail'");
    target.thumbnail = (ImageView) finder.castView(view, R.id.thumbnail, "field 'thumbnail'");
    view = (View) finder.findRequiredView(source, R.id.column_title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.column_title, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.news_time, "field 'time'");
    target.time = (TextView) finder.castView(view, R.id.news_time, "field 'time'");
  }

  @Override public void reset(T target) {
    target.thumbnail = null;
    target.title = null;
    target.time = null;
  }
}
