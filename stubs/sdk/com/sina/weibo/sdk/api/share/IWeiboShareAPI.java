/*
 * Stand-in for the Sina Weibo SDK, which no package registry serves (see WeiboShareSDK).
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public interface IWeiboShareAPI {
    boolean registerApp();

    /**
     * Opens the Weibo client's share screen with message; without a client, the app gets a
     * failure answer.
     */
    boolean sendRequest(Activity activity, WeiboMultiMessage message);

    /**
     * Hands the answer in intent to response; false when intent holds none.
     */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
