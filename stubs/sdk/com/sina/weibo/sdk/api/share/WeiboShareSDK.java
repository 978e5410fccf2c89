/*
 * Stand-in for the Sina Weibo SDK, which no package registry serves. A share is handed to the
 * Weibo client app, as the SDK does; the client answers the sharing app with a result intent
 * (WBConstants.ACTION_SHARE_RESULT), which handleWeiboResponse reads. Without a client on the
 * device, the app is answered with a failure at once.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                Log.i("WeiboShareSDK", "registered " + appKey + " for " + context.getPackageName());
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, WeiboMultiMessage message) {
                Intent share = new Intent(WBConstants.ACTION_WEIBO_SHARE).setPackage(WBConstants.WEIBO_PACKAGE)
                        .putExtra("appKey", appKey)
                        .putExtra("callerPackage", activity.getPackageName())
                        .putExtra("text", message.text)
                        .putExtra("imagePath", message.imagePath)
                        .putExtra("actionUrl", message.actionUrl)
                        .putExtra("title", message.title)
                        .putExtra("description", message.description);
                try {
                    activity.startActivity(share);
                    return true;
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(WBConstants.ACTION_SHARE_RESULT)
                            .setPackage(activity.getPackageName())
                            .putExtra(WBConstants.EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_FAIL)
                            .putExtra(WBConstants.EXTRA_ERR_MSG, "未安装微博客户端"));
                    return false;
                }
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || !intent.hasExtra(WBConstants.EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse result = new BaseResponse();
                result.errCode = intent.getIntExtra(WBConstants.EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
                result.errMsg = intent.getStringExtra(WBConstants.EXTRA_ERR_MSG);
                response.onResponse(result);
                return true;
            }
        };
    }
}
