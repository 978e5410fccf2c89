/*
 * Stand-in for the Sina Weibo SDK, which no package registry serves (see WeiboShareSDK).
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
