/*
 * Binds the three views of one news list row into an IndexNewsFragment.NewsItemHolder and clears
 * them again. inject looks up each id under source through the ButterKnife finder, which raises an
 * error naming the quoted field if the id is absent, then casts the view to the field's widget
 * type. reset nulls the same three fields.
 */
package com.dalrivan.timeart.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalrivan.timeart.R;

public class IndexNewsFragment$NewsItemHolder$$ViewInjector<T extends IndexNewsFragment.NewsItemHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thumbnail, "field 'thumbnail'");
    target.thumbnail = finder.<ImageView>castView(view, R.id.thumbnail, "field 'thumbnail'");
    view = finder.findRequiredView(source, R.id.column_title, "field 'title'");
    target.title = finder.<TextView>castView(view, R.id.column_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.news_time, "field 'time'");
    target.time = finder.<TextView>castView(view, R.id.news_time, "field 'time'");
  }

  /**
   * Drops the holder's view references; the holder must not be used to set text or images after
   * this.
   */
  @Override public void reset(T target) {
    target.thumbnail = null;
    target.title = null;
    target.time = null;
  }
}
