/*
 * Fills the detail fragment's image and caption fields from its layout, after the base injector
 * has bound its own views.
 */
package com.dalrivan.timeart.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalrivan.timeart.R;
import com.dalrivan.timeart.fragments.base.BaseRequestFragment$$ViewInjector;

public class WallpaperDetailActivity$WallpaperDetailFragment$$ViewInjector<T extends WallpaperDetailActivity.WallpaperDetailFragment> extends BaseRequestFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // The base views are bound first, and reset likewise clears them first. Both fields must be
    // injected before the fragment's response handling touches them, and they are null again after
    // reset.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mContent'");
    target.mContent = (ImageView) finder.castView(view, R.id.image, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.wallpaper_text, "field 'mWallpaperText'");
    target.mWallpaperText = (TextView) finder.castView(view, R.id.wallpaper_text, "field 'mWallpaperText'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mContent = null;
    target.mWallpaperText = null;
  }
}
