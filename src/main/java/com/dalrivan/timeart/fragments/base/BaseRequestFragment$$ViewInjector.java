/*
 * Binds the progress, network-error and content views of a BaseRequestFragment from a layout
 * source, and nulls the three fields on reset so the fragment keeps no references to a discarded
 * view tree.
 */
package com.dalrivan.timeart.fragments.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalrivan.timeart.R;

public class BaseRequestFragment$$ViewInjector<T extends BaseRequestFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.progressbar_container, "field 'mProgressBarContainer'");
        // The field is typed as a plain View, so the found view is stored without a cast.
        target.mProgressBarContainer = view;
        view = finder.findRequiredView(source, R.id.network_error, "field 'mNetworkError'");
        target.mNetworkError = finder.castView(view, R.id.network_error, "field 'mNetworkError'");
        view = finder.findRequiredView(source, R.id.content_container, "field 'mContainer'");
        target.mContainer = finder.castView(view, R.id.content_container, "field 'mContainer'");
    }

    @Override public void reset(T target) {
        target.mProgressBarContainer = null;
        target.mNetworkError = null;
        target.mContainer = null;
    }
}
