/*
 * Binds the alphabet slider of a PairIndexerListFragment on top of the list views bound by the
 * parent injector, and clears it on reset.
 */
package com.dalrivan.timeart.fragments.base;

import android.view.View;

import butterknife.ButterKnife;

import com.dalrivan.timeart.R;
import com.dalrivan.timeart.view.AlphabetSlider;

public class PairIndexerListFragment$$ViewInjector<T extends PairIndexerListFragment> extends BaseListRequestFragment$$ViewInjector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        // Runs the whole parent chain first, so the layout also needs the list and base request
        // ids.
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.indexer, "field 'mIndexer'");
        target.mIndexer = finder.castView(view, R.id.indexer, "field 'mIndexer'");
    }

    @Override public void reset(T target) {
        super.reset(target);

        target.mIndexer = null;
    }
}
