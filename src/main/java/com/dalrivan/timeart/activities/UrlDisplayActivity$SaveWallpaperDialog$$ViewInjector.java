/*
 * Wires the wallpaper dialog's two buttons to its handlers: the cancel button calls onCancelClick
 * and the save button calls onSaveButtonClick, each through a debouncing listener so a rapid
 * second tap is dropped.
 */
package com.dalrivan.timeart.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalrivan.timeart.R;

public class UrlDisplayActivity$SaveWallpaperDialog$$ViewInjector<T extends com.dalrivan.timeart.activities.UrlDisplayActivity.SaveWallpaperDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCancelClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_save_wallpaper, "method 'onSaveButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSaveButtonClick();
        }
      });
  }

  /**
   * Nothing to undo here, since inject stores no field on the dialog and only sets listeners on
   * its views.
   */
  @Override public void reset(T target) {
  }
}
