/*
 * Stand-in for the JPush SDK (push messages), which no package registry serves. It keeps only the
 * calls the app makes: it starts no push connection and reports each call to the log.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        Log.i(TAG, "init " + sContext.getPackageName());
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName() + (sContext == null ? " before init" : ""));
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }
}
