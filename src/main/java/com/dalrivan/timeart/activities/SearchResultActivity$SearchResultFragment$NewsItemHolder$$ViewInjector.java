/*
 * Binds the three NewsItemHolder fields to the row's thumbnail, title and time views by id, and
 * clears them again in reset.
 */
package com.dalrivan.timeart.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalrivan.timeart.R;

public class SearchResultActivity$SearchResultFragment$NewsItemHolder$$ViewInjector<T extends SearchResultActivity.SearchResultFragment.NewsItemHolder> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with the quoted field name when an id is missing, so a row layout must
   * contain all three views; castView then checks each view's type.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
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
