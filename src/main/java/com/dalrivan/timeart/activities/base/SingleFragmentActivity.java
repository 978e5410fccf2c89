/*
 * Hosts one fragment, named by a subclass through getFragmentName, in single_fragment_container.
 * It passes the intent extras as the fragment's arguments unless a subclass overrides
 * getFragmentArgs.
 */
package com.dalrivan.timeart.activities.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalrivan.timeart.R;

public abstract class SingleFragmentActivity extends CustomActionBarActivity {

    protected Fragment mFragment;
    private static final String FRAGMENT_TAG = "content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        // When the activity is recreated, the fragment manager restores the old fragment under the
        // same tag. That fragment is removed so that only the newly instantiated one stays.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) != null) {
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG)).commit();
        }
        mFragment = Fragment.instantiate(this, getFragmentName(), getFragmentArgs());
        getSupportFragmentManager().beginTransaction().add(R.id.single_fragment_container, mFragment, FRAGMENT_TAG).commit();
    }


    protected Bundle getFragmentArgs() {
        return getIntent().getExtras();
    }

    protected abstract String getFragmentName();
}
