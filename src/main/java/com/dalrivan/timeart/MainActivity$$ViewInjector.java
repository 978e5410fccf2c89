/*
 * Binds and unbinds the activity's tab host field: inject looks up the required view by id and
 * casts it to TabHost, while reset drops the reference.
 */
package com.dalrivan.timeart;

import android.view.View;
import android.widget.TabHost;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector<T extends com.dalrivan.timeart.MainActivity> implements butterknife.ButterKnife.Injector<T> {
    @Override
    public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Fails if the layout lacks this id, with the quoted field named in the error.
        view = finder.findRequiredView(source, R.id.tabHost, "field 'mTabHost'");
        target.mTabHost = (TabHost) finder.castView(view, R.id.tabHost, "field 'mTabHost'");
    }

    @Override
    public void reset(T target) {
        target.mTabHost = null;
    }
}
