/*
 * Calls each utility's init with the application context once per process, before any activity,
 * service or receiver is created.
 */
package com.dalrivan.timeart;

import android.app.Application;

import com.dalrivan.timeart.utils.NetUtils;
import com.dalrivan.timeart.utils.PushUtils;
import com.dalrivan.timeart.utils.ShareUtils;
import com.dalrivan.timeart.utils.TimezoneHelper;

public class TimeArtApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		NetUtils.init(this);
		PushUtils.init(this);
		ShareUtils.init(this);
		TimezoneHelper.init(this);

	}
}
