/*
 * Stand-in for Umeng analytics (com.umeng.analytics:analytics). The served SDK needs an app key
 * in the manifest and then uploads what it records to Umeng's servers, which no run here may
 * reach; without the key it records nothing. This stand-in keeps only the calls the app makes and
 * records each page resume, pause and event to the log, tag "MobclickAgent".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + " " + label);
    }
}
