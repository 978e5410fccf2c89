/*
 * Receives the result of a Weibo share and reports it to the user. Both the launch intent and any
 * later redelivered intent go to ShareUtils.onWeiboNewIntent with this activity as the response
 * handler. onResponse then shows a toast for success, cancel or failure and clears
 * TimerActivity.SHARED, calling ShareUtils.onShareCompleted only on success.
 */
package com.dalrivan.timeart.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dalrivan.timeart.activities.TimerActivity;
import com.dalrivan.timeart.activities.base.CustomActionBarActivity;
import com.dalrivan.timeart.utils.ShareUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareActivity extends CustomActionBarActivity implements IWeiboHandler.Response {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareUtils.onWeiboNewIntent(getIntent(), this);
        // The activity finishes right after passing the launch intent on, so it never stays on
        // screen.
        finish();
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Any error code other than these three shows no toast and leaves TimerActivity.SHARED
        // unchanged.
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Toast.makeText(this, "分享成功！", Toast.LENGTH_LONG).show();
                ShareUtils.onShareCompleted(this);
                TimerActivity.SHARED = false;
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
                TimerActivity.SHARED = false;
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this, "分享失败："+baseResp.errMsg, Toast.LENGTH_LONG).show();
                TimerActivity.SHARED = false;
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is passed directly because getIntent still returns the launch intent
        // unless setIntent is called.
        ShareUtils.onWeiboNewIntent(intent, this);
    }

}
