/*
 * Stand-in for the Sina Weibo SDK, which no package registry serves (see WeiboShareSDK).
 */
package com.sina.weibo.sdk.constant;

public class WBConstants {
    /** Action of the Weibo client's share screen. */
    public static final String ACTION_WEIBO_SHARE = "com.sina.weibo.sdk.action.SHARE";
    /** Action the Weibo client answers the sharing app with. */
    public static final String ACTION_SHARE_RESULT = "com.sina.weibo.sdk.action.SHARE_RESULT";
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static final String EXTRA_ERR_CODE = "weibo.errcode";
    public static final String EXTRA_ERR_MSG = "weibo.errmsg";

    public static class ErrorCode {
        public static final int ERR_OK = 0;
        public static final int ERR_CANCEL = 1;
        public static final int ERR_FAIL = 2;
    }
}
