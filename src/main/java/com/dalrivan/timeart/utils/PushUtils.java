/*
 * Initialises the JPush push SDK with the given application.
 */
package com.dalrivan.timeart.utils;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

public class PushUtils {
    public static void init(Application app) {
        JPushInterface.init(app);
    }
}
