/*
 * Shows the current campaign page from MainActivity.sCampaign in a JavaScript-enabled web view
 * whose user agent carries the app version. An action-bar button opens the user info screen for a
 * result. A confirm result turns that button into a share button, and a no-hint result closes the
 * screen. The campaign thumbnail is fetched in the background so that its disk cache path can be
 * handed to the share calls.
 */
package com.dalrivan.timeart.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrivan.timeart.MainActivity;
import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.base.CustomActionBarActivity;
import com.dalrivan.timeart.utils.ShareUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CampaignActivity extends CustomActionBarActivity {

    protected String url;

    private WebView mWebView;

    private String mImagePath;

    public static final int REQUEST_CODE = 1;

    public static final int RESPONSE_NO_HINT = 2;

    public static final int RESPONSE_CONFIRM = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MainActivity.sCampaign is read here and again at share time, so it must be set before
        // this screen starts and stay set while it is open.
        url = MainActivity.sCampaign.getUrl();
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        String ua = mWebView.getSettings().getUserAgentString();
        // The suffix is "; timeart/android" followed by the version name, or by "unknown" if the
        // package info lookup fails.
        mWebView.getSettings().setUserAgentString(ua + "; timeart/android" + getVersion());
        setContentView(mWebView);
        mWebView.loadUrl(url);
        setTitle(MainActivity.sCampaign.getTitle());
        ImageLoader.getInstance().loadImage(MainActivity.sCampaign.getWxthumbnail(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Stores the cached file path once the image has loaded. Until then mImagePath is
                // null, and any share made earlier passes null as the image.
                mImagePath = ImageLoader.getInstance().getDiskCache().get(MainActivity.sCampaign.getWxthumbnail()).getAbsolutePath();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        enableCustom("填写信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CampaignActivity.this, UserInfoActivity.class), REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for REQUEST_CODE with one of the two codes are acted on; any other result
        // leaves the screen unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESPONSE_NO_HINT) {
            finish();
        } else if (requestCode == REQUEST_CODE && resultCode == RESPONSE_CONFIRM) {
            // After confirmation the action button shares instead, the back label reads "关闭", and
            // a dialog asks the user to share.
            enableCustom("分享", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            });
            ((TextView) findViewById(R.id.actionbar_back)).setText("关闭");
            new AlertDialog.Builder(this)
                    .setMessage("表亲，记得分享才有机会中奖哦~")
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    private void share() {
        ShareUtils.share(this, new ShareUtils.ShareDialog.OnShareClickListener() {
            @Override
            public void shareToWeibo() {
                ShareUtils.shareUrlToWeibo(CampaignActivity.this, url, "[" + MainActivity.sCampaign.getWxtitle() + "]", MainActivity.sCampaign.getWxsmalltext(), mImagePath, "我在《时间·艺术》APP里分享了一个活动 ");
                // Every share target sets the same two TimerActivity statics right after its share
                // call, recording a share of type SHARE_TYPE_ACT.
                TimerActivity.SHARED = true;
                TimerActivity.SHARE_TYPE = TimerActivity.SHARE_TYPE_ACT;
            }

            @Override
            public void shareToWxScene() {
                ShareUtils.shareUrlToWx(url, MainActivity.sCampaign.getWxtitle(), MainActivity.sCampaign.getWxsmalltext(), mImagePath, false);
                TimerActivity.SHARED = true;
                TimerActivity.SHARE_TYPE = TimerActivity.SHARE_TYPE_ACT;
            }

            @Override
            public void shareToWxTimeline() {
                ShareUtils.shareUrlToWx(url, MainActivity.sCampaign.getWxtitle(), MainActivity.sCampaign.getWxsmalltext(), mImagePath, true);
                TimerActivity.SHARED = true;
                TimerActivity.SHARE_TYPE = TimerActivity.SHARE_TYPE_ACT;
            }

            @Override
            public void shareToTxWb() {
                // Tencent Weibo gets the thumbnail URL rather than the cached path, so this share
                // does not depend on the image load.
                ShareUtils.shareToTencentWB(CampaignActivity.this, MainActivity.sCampaign.getWxtitle(), MainActivity.sCampaign.getWxsmalltext(), MainActivity.sCampaign.getWxthumbnail(), url);
                TimerActivity.SHARED = true;
                TimerActivity.SHARE_TYPE = TimerActivity.SHARE_TYPE_ACT;
            }
        });
    }

    /**
     * Returns the package's versionName, or "unknown" after printing the stack trace of any
     * exception.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "unknown";
        }
    }
}
