/*
 * Binds SearchBar's views: finds search_text and search_clear in source, casts them into the
 * target's fields and routes clicks on the clear button to onClearClick. reset nulls both fields
 * again.
 */
package com.dalrivan.timeart.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalrivan.timeart.R;

public class SearchBar$$ViewInjector<T extends SearchBar> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_text, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.search_text, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.search_clear, "field 'mSearchClear' and method 'onClearClick'");
    target.mSearchClear = finder.castView(view, R.id.search_clear, "field 'mSearchClear'");
    // The debouncing listener ignores a click that comes right after another, so onClearClick runs
    // once per tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClearClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.mEditText = null;
    target.mSearchClear = null;
  }
}
