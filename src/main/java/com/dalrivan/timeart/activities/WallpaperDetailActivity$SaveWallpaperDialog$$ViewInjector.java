/*
 * Binds the save dialog's two buttons to their handlers. inject looks up the cancel and save views
 * as required views in the given source, then attaches debouncing click listeners that call
 * onCancelClick and onSaveButtonClick on the target. reset has nothing to clear because no view
 * fields are kept.
 */
package com.dalrivan.timeart.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalrivan.timeart.R;

public class WallpaperDetailActivity$SaveWallpaperDialog$$ViewInjector<T extends WallpaperDetailActivity.SaveWallpaperDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_save_wallpaper, "method 'onSaveButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSaveButtonClick();
      }
    });
  }

  @Override public void reset(T target) {
  }
}
