/*
 * Shows a web page in a full-screen WebView and lets the user share it or save an image from it.
 * onCreate reads the page address, thumbnail and summary from the launching Intent, loads the
 * page, and exposes a JavaScript object through which page scripts call showdialog(url) to open
 * SaveWallpaperDialog. The share callbacks hand url, title, smallText and either the cached
 * thumbnail path or the thumb address to ShareUtils, then set TimerActivity.SHARED, and finish
 * clears the static share state. VideoDisplayActivity reuses this flow for video pages, adding
 * fullscreen in landscape and video-specific share calls.
 */
package com.dalrivan.timeart.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.base.CustomActionBarActivity;
import com.dalrivan.timeart.utils.ShareUtils;
import com.dalrivan.timeart.utils.Utilities;
import com.dalrivan.timeart.view.VideoEnabledWebView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

/**
 * webView显示一个url,可以支持微博转发
 */
public class UrlDisplayActivity extends CustomActionBarActivity implements
        ShareUtils.ShareDialog.OnShareClickListener {

    /**
     * Page address loaded by onCreate and passed to every share call.
     */
    protected String url;
    /**
     * Thumbnail address: the key for the disk-cache lookup in cachedThumbPath, and passed
     * unchanged by shareToTxWb.
     */
    protected String thumb;
    /**
     * Summary text sent with shares; VideoDisplayActivity's shareToTxWb sends title in its place.
     */
    protected String smallText;
    protected String title;
    protected String displayTitle;

    /**
     * Intent extra keys read in onCreate; EXTRA_DISABLE_SHARE defaults to false, so sharing is on
     * unless a caller opts out.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_THUMB = "thumb";
    public static final String EXTRA_SMALLTEXT = "smalltext";
    public static final String EXTRA_DISABLE_SHARE = "disableshare";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DISPLAY_TITLE = "displayTitle";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(EXTRA_URL);
        thumb = getIntent().getStringExtra(EXTRA_THUMB);
        smallText = getIntent().getStringExtra(EXTRA_SMALLTEXT);
        mWebView = new VideoEnabledWebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        // Page scripts reach this object as app_dialog.showdialog(url). On API 17 and later only
        // methods marked @JavascriptInterface are exposed, and the call arrives on a WebView
        // background thread, so the dialog is built and shown through runOnUiThread.
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void showdialog(final String url) {
                UrlDisplayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new SaveWallpaperDialog(UrlDisplayActivity.this, url).show();
                    }
                });
            }
        }, "app_dialog");
        // The app version is appended to the default user agent, e.g. a versionName of 2.1 yields
        // the default string followed by the literal suffix and 2.1, or by unknown if getVersion
        // fails.
        String ua = mWebView.getSettings().getUserAgentString();
        mWebView.getSettings().setUserAgentString(ua + "; timeart/android" + getVersion());
        setContentView(mWebView);
        mWebView.loadUrl(url);

        // 标题设定
        if (getIntent().getExtras().containsKey(EXTRA_TITLE)) {
            title = getIntent().getStringExtra(EXTRA_TITLE);
            setTitle(title);
        }

        // Applied after the EXTRA_TITLE block, so when both extras are present the display title
        // is the one shown, while title still holds EXTRA_TITLE for the share calls.
        if (getIntent().getExtras().containsKey(EXTRA_DISPLAY_TITLE)) {
            displayTitle = getIntent().getStringExtra(EXTRA_DISPLAY_TITLE);
            setTitle(displayTitle);
        }

        boolean disableShare = getIntent().getBooleanExtra(EXTRA_DISABLE_SHARE, false);
        if (!disableShare) {
            enableShare();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // Resets the static share state held in ShareUtils and TimerActivity on every exit that
        // goes through finish.
        ShareUtils.CUR_SHARABLE = null;
        TimerActivity.SHARE_TYPE = 0;
        super.finish();
    }

    /**
     * Returns the installed versionName, or unknown when the package lookup throws.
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

    @Override
    protected void onShareClick() {
        ShareUtils.share(this, this);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        super.onPause();
        // WebView.onPause and onResume exist only from API 11, hence the version check here and in
        // onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onPause();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onResume();
        }
    }

    /**
     * The cached thumbnail's file; null when the lookup fails, so a share goes out without a local
     * image.
     */
    protected String cachedThumbPath() {
        try {
            return ImageLoader.getInstance().getDiskCache().get(thumb).getAbsolutePath();
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public void shareToWeibo() {
        String thumbPath = cachedThumbPath();
        // Wraps the title in brackets, e.g. Dawn becomes [Dawn], and sends the cached thumbnail
        // path, which may be null.
        ShareUtils.shareUrlToWeibo(this, url, "[" + title + "]", smallText, thumbPath, "我在《时间·艺术》APP里分享了一篇文章 ");
        TimerActivity.SHARED = true;
    }

    @Override
    public void shareToWxScene() {
        String thumbPath = cachedThumbPath();
        // This call and the one in shareToWxTimeline differ only in the last argument: false here,
        // true there.
        ShareUtils.shareUrlToWx(url, title, smallText, thumbPath, false);
        TimerActivity.SHARED = true;
    }

    @Override
    public void shareToWxTimeline() {
        String thumbPath = cachedThumbPath();
        ShareUtils.shareUrlToWx(url, title, smallText, thumbPath, true);
        TimerActivity.SHARED = true;
    }

    @Override
    public void shareToTxWb() {
        // Passes the thumb address itself rather than a cached file path.
        ShareUtils.shareToTencentWB(this, title, smallText, thumb, url);
        TimerActivity.SHARED = true;
    }

    /**
     * Variant for video pages: same loading and sharing flow, with the title cleared, fullscreen
     * in landscape, and video share calls.
     */
    public static class VideoDisplayActivity extends UrlDisplayActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Runs after the parent has applied any title extras, so the bar ends up blank; the
            // title field still keeps EXTRA_TITLE for sharing.
            setTitle("");

        }

        /**
         * Called only for configuration changes the activity declares it handles itself; landscape
         * hides the action bar and goes fullscreen, portrait restores both, and other orientation
         * values leave the window unchanged.
         */
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                getSupportActionBar().show();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getSupportActionBar().hide();
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        public void shareToWxScene() {
            String thumbPath = cachedThumbPath();
            ShareUtils.shareVideoToWx(url, title, thumbPath, false);
            TimerActivity.SHARED = true;
        }

        public void shareToWxTimeline() {
            String thumbPath = cachedThumbPath();
            ShareUtils.shareVideoToWx(url, title, thumbPath, true);
            TimerActivity.SHARED = true;
        }

        @Override
        public void shareToTxWb() {
            // Sends title as both the title and the summary arguments.
            ShareUtils.shareToTencentWB(this, title, title, thumb, url);
            TimerActivity.SHARED = true;
        }

        public void shareToWeibo() {
            String thumbPath = cachedThumbPath();
            // Same as the page version apart from the message text naming a video.
            ShareUtils.shareUrlToWeibo(this, url, "[" + title + "]", smallText, thumbPath, "我在《时间·艺术》APP里分享了一个视频 ");
            TimerActivity.SHARED = true;
        }

    }


    /**
     * Bottom-anchored, full-width dialog that downloads the image at mUrl into Utilities.PIC_PATH
     * when save is tapped.
     */
    static class SaveWallpaperDialog extends Dialog {

        private String mUrl;

        private Activity mActivity;

        /**
         * context must be an Activity: it is cast below and used later for the media-scan
         * broadcast and the result toasts.
         */
        public SaveWallpaperDialog(Context context, String url) {
            super(context, R.style.TADialog);
            mUrl = url;
            // Must come before setContentView, as Android rejects window feature requests once
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_save_wallpaper);
            // Binds the cancel and save buttons, so the layout has to be set first for their ids
            // to be found.
            ButterKnife.inject(this);
            mActivity = (Activity) context;

            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setWindowAnimations(R.style.DialogAnimations);
        }

        @Override
        public void show() {
            // Clears the decor padding and sets the window to match the screen width before
            // super.show, so the dialog spans edge to edge at the bottom.
            Window win = getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
            super.show();
        }

        @OnClick(R.id.btn_cancel)
        void onCancelClick() {
            dismiss();
        }

        @OnClick(R.id.btn_save_wallpaper)
        void onSaveButtonClick() {
            // The download runs off the UI thread; the dialog is dismissed at once below while the
            // task continues, and the outcome is reported with a toast on mActivity.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String fileName = mUrl.substring(mUrl.lastIndexOf(File.separator), mUrl.length());
                    (new File(Utilities.PIC_PATH)).mkdirs();
                    String filePath = null;
                    try {
                        filePath = Utilities.PIC_PATH + File.separator + fileName;
                        // The canonical target must sit directly in PIC_PATH. A URL ending in a
                        // separator gives a fileName of just the separator, whose target is
                        // PIC_PATH itself, so its parent differs and the save is reported as
                        // failed; a name of /.. is rejected the same way.
                        File baseDir = new File(Utilities.PIC_PATH).getCanonicalFile();
                        File target = new File(filePath).getCanonicalFile();
                        if (!baseDir.equals(target.getParentFile())) {
                            throw new IOException("Invalid file name: " + fileName);
                        }
                        Utilities.downloadFile(mUrl, filePath);
                        Intent intent = new Intent();
                        // Asks the media scanner to index the new file so it appears in gallery
                        // apps.
                        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(filePath)));
                        mActivity.sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Any IOException, from the name check, the canonical paths or the
                        // download, yields a null result and the failure toast.
                        filePath = null;
                    }
                    return filePath;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        Toast.makeText(mActivity, "保存成功:" + result, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mActivity, "保存失败，请重试", Toast.LENGTH_LONG).show();
                    }
                }
            }.execute();
            dismiss();
        }
    }

}
