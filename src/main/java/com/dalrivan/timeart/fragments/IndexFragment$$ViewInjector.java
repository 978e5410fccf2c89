/*
 * Binds IndexFragment's oval layout, minute and hour hand images and sound toggle to their views,
 * and wires mainNewsMore and mainArticlesMore to the fragment's more-news and more-articles
 * handlers. All six lookups are required, so fragment_main must contain every one of these ids.
 * reset sets the four fields to null but leaves the two click listeners in place.
 */
package com.dalrivan.timeart.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalrivan.timeart.R;

public class IndexFragment$$ViewInjector<T extends com.dalrivan.timeart.fragments.IndexFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ovalLayout, "field 'mOvalLayout'");
    target.mOvalLayout = finder.castView(view, R.id.ovalLayout, "field 'mOvalLayout'");
    view = finder.findRequiredView(source, R.id.minuteHand, "field 'mMinuteHand'");
    target.mMinuteHand = finder.castView(view, R.id.minuteHand, "field 'mMinuteHand'");
    view = finder.findRequiredView(source, R.id.hourHand, "field 'mHourHand'");
    target.mHourHand = finder.castView(view, R.id.hourHand, "field 'mHourHand'");
    view = finder.findRequiredView(source, R.id.main_sound, "field 'mMainSound'");
    target.mMainSound = finder.castView(view, R.id.main_sound, "field 'mMainSound'");
    view = finder.findRequiredView(source, R.id.mainNewsMore, "method 'onNewsMoreClick'");
    // DebouncingOnClickListener ignores clicks on any debounced view until a re-enable posted to
    // the main thread has run, so a fast double tap calls the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onNewsMoreClick();
        }
      });
    view = finder.findRequiredView(source, R.id.mainArticlesMore, "method 'onArticleMoreClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onArticleMoreClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.mOvalLayout = null;
    target.mMinuteHand = null;
    target.mHourHand = null;
    target.mMainSound = null;
  }
}
