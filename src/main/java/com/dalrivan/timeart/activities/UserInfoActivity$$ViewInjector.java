/*
 * Binds UserInfoActivity's four text fields to the user_name, user_phone, user_addr and
 * user_remark views and routes taps on the ok button to onOkClick through a debouncing listener.
 * The parent binder runs first so its bindings are in place, and reset reverses the field bindings
 * after the parent's.
 */
package com.dalrivan.timeart.activities;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.base.CustomActionBarActivity$$ViewInjector;

public class UserInfoActivity$$ViewInjector<T extends com.dalrivan.timeart.activities.UserInfoActivity> extends CustomActionBarActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);
    View view;
    // findRequiredView fails with the given description when the id is missing from the layout,
    // and castView does the same when the view is not an EditText.
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = (EditText) finder.castView(view, R.id.user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.user_phone, "field 'mUserPhone'");
    target.mUserPhone = (EditText) finder.castView(view, R.id.user_phone, "field 'mUserPhone'");
    view = finder.findRequiredView(source, R.id.user_addr, "field 'mUserAddr'");
    target.mUserAddr = (EditText) finder.castView(view, R.id.user_addr, "field 'mUserAddr'");
    view = finder.findRequiredView(source, R.id.user_remark, "field 'mUserRemark'");
    target.mUserRemark = (EditText) finder.castView(view, R.id.user_remark, "field 'mUserRemark'");
    view = finder.findRequiredView(source, R.id.ok, "method 'onOkClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onOkClick();
        }
      });
  }

  @Override public void reset(T target) {
    // Only the fields are cleared; the click listener stays on the ok view.
    super.reset(target);
    target.mUserName = null;
    target.mUserPhone = null;
    target.mUserAddr = null;
    target.mUserRemark = null;
  }
}
