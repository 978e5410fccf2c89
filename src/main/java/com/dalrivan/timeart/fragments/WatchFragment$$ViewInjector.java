/*
 * Connects five buttons of a WatchFragment view (wallpaper, video, subscribe, articles and news)
 * to its matching click methods. Each is found as a required view, and a missing id raises an
 * error naming the method in the quoted text. Each then gets a ButterKnife debouncing listener
 * that calls the method and ignores the clicked view. Nothing is stored on the target, so reset
 * has nothing to clear.
 */
package com.dalrivan.timeart.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.dalrivan.timeart.R;

public class WatchFragment$$ViewInjector<T extends WatchFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is used only in the error raised when btn_wallpaper is missing from
    // the layout.
    view = finder.findRequiredView(source, R.id.btn_wallpaper, "method 'onWallpaperClick'");
    // A debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap does not start the same screen twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onWallpaperClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_video, "method 'onVideoClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onVideoClick();
        }
      });
    // The subscribe button calls onSubsClick; the injector relies on that method's name, not on
    // the button id.
    view = finder.findRequiredView(source, R.id.btn_subscribe, "method 'onSubsClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSubsClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_articles, "method 'onArticleClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onArticleClick();
        }
      });
    // The news button is bound the same way as the other four buttons.
    view = finder.findRequiredView(source, R.id.btn_news, "method 'onNewsClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onNewsClick();
        }
      });
  }

  /**
   * Left empty because only listeners were bound; they remain attached to the views.
   */
  @Override public void reset(T target) {
  }
}
