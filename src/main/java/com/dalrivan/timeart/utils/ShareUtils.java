/*
 * Sends content to Weibo and WeChat through their SDKs and to Tencent Weibo through a plain
 * ACTION_SEND intent, and shows the bottom sheet where the user picks a target. init must run
 * first with the Application, because every send uses the static APIs and context it stores. The
 * sheet only calls the OnShareClickListener, whose screen-side code then calls the matching share
 * method here. CUR_SHARABLE, set by setSharable, labels the success event that onShareCompleted
 * reports.
 */
package com.dalrivan.timeart.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrivan.timeart.R;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Hands what is shared to Weibo, WeChat (a chat or the timeline) and Tencent Weibo.
 * CUR_SHARABLE is the item being shared, set before its page opens.
 */
public class ShareUtils {
    public static final String WX_APP_ID = "wx_timeart";
    public static final String WEIBO_APP_KEY = "timeart";
    static final String TENCENT_WEIBO_PACKAGE = "com.tencent.WBlog";
    /**
     * Edge in pixels of the square thumbnail that WeChat gets.
     */
    private static final int THUMB_SIZE = 100;

    /**
     * Static and shared by all screens: whichever setSharable ran last labels the next success
     * event, and the field stays null until then.
     */
    public static Sharable CUR_SHARABLE;

    static IWXAPI sWxApi;
    static IWeiboShareAPI sWeiboApi;
    private static Context sContext;

    public static void init(Application app) {
        sContext = app;
        // The true flag asks the WeChat SDK to check the app's signature.
        sWxApi = WXAPIFactory.createWXAPI(app, WX_APP_ID, true);
        sWxApi.registerApp(WX_APP_ID);
        sWeiboApi = WeiboShareSDK.createWeiboAPI(app, WEIBO_APP_KEY);
        sWeiboApi.registerApp();
    }

    /**
     * type: 1 news, 2 article, 4 video.
     */
    public static void setSharable(int cid, int type, int id) {
        // Example: setSharable(12, 2, 345) marks article 345 of column 12, which is reported later
        // as "2/12/345".
        CUR_SHARABLE = new Sharable(cid, type, id);
    }

    public static void share(Activity activity, ShareDialog.OnShareClickListener listener) {
        share(activity, listener, null);
    }

    public static void share(Activity activity, ShareDialog.OnShareClickListener listener, Runnable save) {
        // A null save leaves the save entry out of the sheet.
        new ShareDialog(activity, listener, save).show();
    }

    // ---- Weibo

    public static void shareUrlToWeibo(Activity activity, String url, String title, String text, String thumbPath,
                                       String defaultText) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        // A null defaultText counts as empty: with defaultText "New: " and title "Clock", the text
        // is "New: Clock".
        message.text = (defaultText == null ? "" : defaultText) + title;
        message.title = title;
        message.description = text;
        message.actionUrl = url;
        message.imagePath = thumbPath;
        sWeiboApi.sendRequest(activity, message);
    }

    public static void shareImgToWeibo(Activity activity, String text, String imagePath, String url) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.text = text;
        message.imagePath = imagePath;
        message.actionUrl = url;
        sWeiboApi.sendRequest(activity, message);
    }

    /**
     * Hands a result that Weibo sent back to the screen to response.
     */
    public static void onWeiboNewIntent(Intent intent, IWeiboHandler.Response response) {
        sWeiboApi.handleWeiboResponse(intent, response);
    }

    // ---- WeChat

    public static void shareUrlToWx(String url, String title, String text, String thumbPath, boolean timeline) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = text;
        // The kind becomes the prefix of the request's transaction id.
        sendToWx("webpage", message, thumbPath, timeline);
    }

    public static void shareVideoToWx(String url, String title, String thumbPath, boolean timeline) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = url;
        WXMediaMessage message = new WXMediaMessage(video);
        message.title = title;
        sendToWx("video", message, thumbPath, timeline);
    }

    public static void shareImgToWx(String imagePath, boolean timeline) {
        WXImageObject image = new WXImageObject();
        image.setImagePath(imagePath);
        // The shared picture doubles as its own thumbnail.
        sendToWx("img", new WXMediaMessage(image), imagePath, timeline);
    }

    private static void sendToWx(String kind, WXMediaMessage message, String thumbPath, boolean timeline) {
        // The client check comes first, so no thumbnail is decoded when WeChat is missing; the
        // toast uses the stored application context because no activity is passed in.
        if (!sWxApi.isWXAppInstalled()) {
            Toast.makeText(sContext, "请先安装微信", Toast.LENGTH_LONG).show();
            return;
        }
        // Null when thumbPath is null or cannot be decoded; the message is then sent without a
        // thumbnail.
        message.thumbData = thumbData(thumbPath);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the kind followed by the current time in milliseconds, for example
        // "img" plus the millis.
        req.transaction = kind + System.currentTimeMillis();
        req.message = message;
        // true posts to the timeline, and false sends to a chat session.
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        sWxApi.sendReq(req);
    }

    /**
     * The picture at path as a small JPEG, as WeChat shows it beside the message; null without one.
     */
    private static byte[] thumbData(String path) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        // Scales to exactly 100 by 100, so a picture that is not square is stretched into a
        // square.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses as JPEG at quality 85 into the byte array that WeChat receives as thumbData.
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    // ---- Tencent Weibo: no SDK, its app takes a plain share

    public static void shareToTencentWB(Activity activity, String title, String text, String imageUrl, String url) {
        // A null or empty imageUrl gives a text-only share, and the url is appended to the text
        // after a space.
        sendToTencentWB(activity, title, text + " " + url, TextUtils.isEmpty(imageUrl) ? null : Uri.parse(imageUrl));
    }

    public static void shareImgToTencentWB(Activity activity, String title, String text, String imageUrl,
                                           String localPath) {
        // A local file is preferred over the remote address; with no local path, imageUrl is
        // parsed as given.
        Uri image = TextUtils.isEmpty(localPath) ? Uri.parse(imageUrl) : Uri.fromFile(new File(localPath));
        sendToTencentWB(activity, title, text, image);
    }

    private static void sendToTencentWB(Activity activity, String title, String text, Uri image) {
        // setPackage limits the intent to the Tencent Weibo app, so no other app can take the
        // share.
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(TENCENT_WEIBO_PACKAGE)
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        if (image != null) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, image);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "请先安装腾讯微博", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reports the share of the current item as done.
     */
    public static void onShareCompleted(Context context) {
        // The event label is "type/cid/id" from CUR_SHARABLE, or "app" when nothing was set.
        MobclickAgent.onEvent(context, "Andriod_Share_success",
                CUR_SHARABLE == null ? "app" : CUR_SHARABLE.toString());
    }

    /**
     * Immutable tag of the item being shared; its constructor is package-private, so code outside
     * this package goes through setSharable.
     */
    public static class Sharable {
        public final int cid;
        public final int type;
        public final int id;

        Sharable(int cid, int type, int id) {
            this.cid = cid;
            this.type = type;
            this.id = id;
        }

        @Override
        public String toString() {
            // Prints type first, then cid, then id: Sharable(12, 2, 345) prints "2/12/345".
            return type + "/" + cid + "/" + id;
        }
    }

    /**
     * A sheet at the bottom with the four share targets, and a save entry when one is given.
     */
    public static class ShareDialog extends Dialog {

        /**
         * One callback per share entry of the sheet; the sheet has already been dismissed when any
         * of them runs.
         */
        public interface OnShareClickListener {
            void shareToWeibo();

            void shareToWxScene();

            void shareToWxTimeline();

            void shareToTxWb();
        }

        public ShareDialog(Context context, final OnShareClickListener listener, final Runnable save) {
            // R.style.TADialog sets the dialog's look, while the sheet's content is built in code
            // rather than from a layout.
            super(context, R.style.TADialog);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout sheet = new LinearLayout(context);
            sheet.setOrientation(LinearLayout.VERTICAL);
            sheet.setBackgroundColor(0xFF3A3737);
            addEntry(sheet, "新浪微博", new Runnable() {
                public void run() {
                    listener.shareToWeibo();
                }
            });
            addEntry(sheet, "微信好友", new Runnable() {
                public void run() {
                    listener.shareToWxScene();
                }
            });
            addEntry(sheet, "微信朋友圈", new Runnable() {
                public void run() {
                    listener.shareToWxTimeline();
                }
            });
            addEntry(sheet, "腾讯微博", new Runnable() {
                public void run() {
                    listener.shareToTxWb();
                }
            });
            // Entries are added top to bottom: the four targets, then save when it is given, then
            // cancel.
            if (save != null) {
                addEntry(sheet, "保存到本地", save);
            }
            // Cancel has no action, so its click only dismisses the sheet.
            addEntry(sheet, "取消", null);
            setContentView(sheet);
            // Gravity and animations are set on the window, so the sheet sits at the bottom edge
            // and uses DialogAnimations.
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setWindowAnimations(R.style.DialogAnimations);
        }

        private void addEntry(LinearLayout sheet, String text, final Runnable action) {
            Button button = new Button(getContext());
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before running the action, so a share that opens another app
                    // leaves no sheet behind.
                    dismiss();
                    if (action != null) {
                        action.run();
                    }
                }
            });
            // Each button spans the sheet's width and is as tall as its text.
            sheet.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void show() {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Full width must be set on the window before super.show(); otherwise the window keeps
            // the width its style gives it.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(lp);
            super.show();
        }
    }
}
