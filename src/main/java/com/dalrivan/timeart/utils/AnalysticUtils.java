/*
 * Forwards one named analytics event for the given context to Umeng's MobclickAgent.
 */
package com.dalrivan.timeart.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AnalysticUtils {
    public static void event(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
