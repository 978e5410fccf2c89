/*
 * Adds the search bar to the fields that the parent list-fragment injector binds. Inject runs the
 * parent first and then requires the view with the search bar layout id, and reset clears the
 * parent's fields before setting mSearchBar to null.
 */
package com.dalrivan.timeart.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.dalrivan.timeart.R;
import com.dalrivan.timeart.fragments.base.PairIndexerListFragment$$ViewInjector;
import com.dalrivan.timeart.view.SearchBar;

public class ArticlesActivity$ArticleAlbumListFragment$$ViewInjector<T extends ArticlesActivity.ArticleAlbumListFragment> extends PairIndexerListFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.search_bar_layout, "field 'mSearchBar'");
    target.mSearchBar = finder.castView(view, R.id.search_bar_layout, "field 'mSearchBar'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mSearchBar = null;
  }
}
