/*
 * Stand-in for the Sina Weibo SDK, which no package registry serves (see WeiboShareSDK).
 */
package com.sina.weibo.sdk.api.share;

/**
 * The outcome of a share: errCode is one of WBConstants.ErrorCode.
 */
public class BaseResponse {
    public int errCode;
    public String errMsg;
}
