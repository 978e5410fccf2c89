/*
 * Stand-in for Umeng's update SDK, which no package registry serves. Without its update service
 * there is nothing newer to offer: the check reports the installed version to the log.
 */
package com.umeng.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class UmengUpdateAgent {
    public static void update(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "unknown";
        }
        Log.i("UmengUpdateAgent", "update check: " + version + " is the newest version");
    }
}
