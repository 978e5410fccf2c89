/*
 * Robolectric tests of sharing and saving pictures, run against the content server that WithServer
 * starts. Most tests open the home screen, tap the first news row to reach the article page, and
 * then act as a person would. They tap share targets in the share dialog, call the page's
 * JavaScript dialog, or open a wallpaper's detail screen. They then check the intents the app
 * started, the requests handed to a faked WeChat API, the files written under Utilities.PIC_PATH,
 * and the toasts shown. The last test checks that Weibo share results become toasts, both when
 * they start WeiboShareActivity and when they reach a running wallpaper screen as a new intent.
 */
package com.dalrivan.timeart.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivan.timeart.MainActivity;
import com.dalrivan.timeart.R;
import com.dalrivan.timeart.WithServer;
import com.dalrivan.timeart.activities.UrlDisplayActivity;
import com.dalrivan.timeart.activities.WallpaperActivity;
import com.dalrivan.timeart.activities.WallpaperDetailActivity;
import com.dalrivan.timeart.fragments.IndexNewsFragment;
import com.dalrivan.timeart.net.response.entity.IndexNews;
import com.dalrivan.timeart.wxapi.WeiboShareActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** J18, J19 and J12's save: the share dialog's targets, their results, and saving pictures. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends WithServer {
    /**
     * The Robolectric application, used as the context for every intent these tests build by hand.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** WeChat as if it were installed: it keeps what the app sends it. */
    private static List<SendMessageToWX.Req> installWeChat() {
        // Filled by the proxy below in call order, so the first share tapped is at index 0.
        List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();
        // Swaps the static API that ShareUtils uses for a dynamic proxy, so every IWXAPI call goes
        // to the handler below and nothing leaves the test.
        ShareUtils.sWxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    // Only sendReq is recorded; every other call, such as registration or install
                    // checks, just gets the return value below.
                    if (method.getName().equals("sendReq")) {
                        sent.add((SendMessageToWX.Req) args[0]);
                    }
                    // Methods returning boolean get true, so checks like "is WeChat installed"
                    // pass; all other methods get null, which fits void and object results.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        return sent;
    }

    private static void idle() {
        // Runs pending main-looper work and clears butterknife's one-tap-a-frame flag, so the next
        // performClick is not swallowed.
        nextTap();
    }

    private static IndexNewsFragment homeNews(MainActivity home) {
        // The first tab holds the index fragment, and the news list is a child fragment inside it,
        // so it is looked up through the child fragment manager.
        Fragment index = home.getSupportFragmentManager().findFragmentById(R.id.tab1);
        IndexNewsFragment news = (IndexNewsFragment) index.getChildFragmentManager().findFragmentById(R.id.index_news);
        // The list is filled from the server's answer on another thread, so the adapter is missing
        // until the main looper has processed that answer.
        idleUntil(() -> news.getAdapter() != null);
        return news;
    }

    private UrlDisplayActivity openNewsPage(MainActivity home) {
        // Row 0 is the newest news item; tapping it asks the home activity to start the article
        // page, which follow checks is a UrlDisplayActivity and then launches.
        tapRow(homeNews(home).getListView(), 0);
        return follow(home, UrlDisplayActivity.class);
    }

    @Test
    public void theFourTargetsGetThePagesUrlTitleTextAndImage() {
        // Installed before the home screen starts, so that any WeChat API the app uses during the
        // test is the proxy.
        List<SendMessageToWX.Req> weChat = installWeChat();
        MainActivity home = startHome();
        UrlDisplayActivity page = openNewsPage(home);
        // The same row 0 that openNewsPage tapped, so its URL, title and texts are what each share
        // should carry.
        IndexNews item = (IndexNews) homeNews(home).getAdapter().getItem(0);
        assertEquals("资讯", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The article's WebView is taken as the first child of the content view; the shadow
        // reports the last URL loaded into it.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(item.getUrl(), shadowOf(web).getLastLoadedUrl());
        // Loading synchronously puts the thumbnail into the image loader's disk cache, and the
        // Weibo share is expected to send that cached file's path as imagePath.
        ImageLoader.getInstance().loadImageSync(item.getThumbnail());
        String thumbPath = ImageLoader.getInstance().getDiskCache().get(item.getThumbnail()).getAbsolutePath();

        // Each target is tapped on a fresh share dialog; the two WeChat targets go through the
        // proxy, the other two start activities.
        String[] targets = {"新浪微博", "微信好友", "微信朋友圈", "腾讯微博"};
        for (String target : targets) {
            // Without this, the second and later share-button taps would fall in the same
            // debounced frame and do nothing.
            idle();
            page.findViewById(R.id.actionbar_share).performClick();
            // clickText fails unless exactly one view in the dialog shows the target's label.
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), target);
        }

        // the last started comes first
        Intent tencent = shadowOf(page).getNextStartedActivity();
        // getNextStartedActivity hands back the most recently started activity first, so the
        // Tencent intent comes out before the Weibo one even though Weibo was tapped first.
        Intent weibo = shadowOf(page).getNextStartedActivity();
        // The extras are read under the names that WeiboShareSDK.sendRequest puts the message
        // fields under, so they check each WeiboMultiMessage field the app filled.
        assertEquals(WBConstants.ACTION_WEIBO_SHARE, weibo.getAction());
        assertEquals(item.getUrl(), weibo.getStringExtra("actionUrl"));
        assertEquals("[" + item.getTitle() + "]", weibo.getStringExtra("title"));
        assertEquals("我在《时间·艺术》APP里分享了一篇文章 [" + item.getTitle() + "]", weibo.getStringExtra("text"));
        assertEquals(item.getSmalltext(), weibo.getStringExtra("description"));
        assertEquals(thumbPath, weibo.getStringExtra("imagePath"));

        // Friends then Moments, in tap order: the session scene first, the timeline scene second.
        assertEquals(2, weChat.size());
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        for (int i = 0; i < 2; i++) {
            SendMessageToWX.Req req = weChat.get(i);
            assertEquals(scenes[i], req.scene);
            assertEquals(item.getUrl(), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertEquals(item.getTitle(), req.message.title);
            assertEquals(item.getSmalltext(), req.message.description);
            // Only the presence of the thumbnail bytes is checked, not their content.
            assertNotNull(req.message.thumbData);
        }

        assertEquals(Intent.ACTION_SEND, tencent.getAction());
        assertEquals(ShareUtils.TENCENT_WEIBO_PACKAGE, tencent.getPackage());
        assertEquals(item.getTitle(), tencent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(item.getSmalltext() + " " + item.getUrl(), tencent.getStringExtra(Intent.EXTRA_TEXT));
        // Unlike Weibo, the Tencent intent carries the thumbnail's URL itself as the stream, not
        // the cached file.
        assertEquals(Uri.parse(item.getThumbnail()), tencent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void thePagesScriptSavesAPictureIntoThePicturesFolderOnly() throws Exception {
        UrlDisplayActivity page = openNewsPage(startHome());
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The object the WebView exposes to page scripts as app_dialog; the served article page
        // calls its showdialog with an image URL when the image is clicked.
        Object appDialog = shadowOf(web).getJavascriptInterface("app_dialog");
        // The "-40x30" suffix makes the server send a 40 by 30 PNG, and the saved file is expected
        // to take the URL's last segment as its name.
        String picture = server.getBase() + "/img/saved-40x30.png";

        appDialog.getClass().getMethod("showdialog", String.class).invoke(appDialog, picture);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save_wallpaper).performClick();
        // Saving finishes off the main thread, so the test waits for the toast before checking the
        // file.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        File saved = new File(Utilities.PIC_PATH, "saved-40x30.png");
        // The expected text has a double slash between folder and name, which is how the app
        // reports the path.
        assertEquals("保存成功:" + Utilities.PIC_PATH + "//saved-40x30.png", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.length() > 0);

        // Clears the earlier success toast, so the wait below ends only on the toast for this
        // second save.
        ShadowToast.reset();
        // A URL whose last segment is "..", which the app must not save as a file name; it is
        // expected to report failure.
        appDialog.getClass().getMethod("showdialog", String.class).invoke(appDialog, server.getBase() + "/img/..");
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save_wallpaper).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("保存失败，请重试", ShadowToast.getTextOfLatestToast());
        // Checks that resolving ".." next to the pictures folder does not lead to the file saved
        // above.
        assertFalse(new File(new File(Utilities.PIC_PATH).getParentFile(), "..").getCanonicalFile().equals(saved));
    }

    @Test
    public void aWallpaperIsSavedByLongPressAndFromTheShareDialog() {
        WallpaperActivity wallpapers = launch(WallpaperActivity.class, new Intent(app, WallpaperActivity.class));
        // Wallpaper 32's full picture is served at twice its thumbnail size; with a 150 by 150
        // thumbnail that is the 300 by 300 file name checked below.
        WallpaperDetailActivity detail = launch(WallpaperDetailActivity.class,
                new Intent(app, WallpaperDetailActivity.class).putExtra(WallpaperDetailActivity.EXTRA_WALLPAPER_ID, 32));
        ImageView image = (ImageView) detail.findViewById(R.id.image);
        // The detail image is fetched by the image loader on its own thread, so the screen is only
        // ready once a drawable is set.
        idleUntil(() -> image.getDrawable() != null);
        File saved = new File(Utilities.PIC_PATH, "wpfull32-300x300.png");

        image.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save_wallpaper).performClick();
        // Checked straight after the click with no waiting, so this save is expected to finish
        // before performClick returns.
        assertTrue(saved.length() > 0);
        // Deleting the file makes the second check prove that the share dialog's save writes it
        // again.
        assertTrue(saved.delete());

        // Clears the tap flag left by the long-press dialog's button so the share button tap goes
        // through.
        idle();
        detail.findViewById(R.id.actionbar_share).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存到本地");
        assertTrue(saved.length() > 0);
        wallpapers.finish();
    }

    @Test
    public void weiboResultsShowTheirToasts() {
        // The three numbers of the sharable item show up in the logged event label as 1/101/5.
        ShareUtils.setSharable(101, 1, 5);
        String[] toasts = {"分享成功！", "分享取消", "分享失败：网络错误"};
        for (int code = 0; code < 3; code++) {
            // Builds the result intent that the Weibo client sends back; codes 0, 1 and 2 are OK,
            // cancel and fail, and the failure toast shows the message after a colon.
            Intent result = new Intent(WBConstants.ACTION_SHARE_RESULT).setClass(app, WeiboShareActivity.class)
                    .putExtra(WBConstants.EXTRA_ERR_CODE, code).putExtra(WBConstants.EXTRA_ERR_MSG, "网络错误");
            WeiboShareActivity screen = launch(WeiboShareActivity.class, result);
            assertEquals(toasts[code], ShadowToast.getTextOfLatestToast());
            // Each result screen finishes itself after showing its toast.
            assertTrue(screen.isFinishing());
        }
        // Of the three results, only success logs an analytics event, so exactly one "event" line
        // is expected in the log.
        assertArrayEquals(new Object[]{"event Andriod_Share_success 1/101/5"},
                ShadowLog.getLogsForTag("MobclickAgent").stream().map(log -> log.msg)
                        .filter(msg -> msg.startsWith("event")).toArray());

        // The controller is kept so that results can be sent to the running detail screen as new
        // intents instead of starting a new screen.
        ActivityController<WallpaperDetailActivity> detail = Robolectric.buildActivity(WallpaperDetailActivity.class,
                new Intent(app, WallpaperDetailActivity.class).putExtra(WallpaperDetailActivity.EXTRA_WALLPAPER_ID, 32)).setup();
        for (int code = 0; code < 3; code++) {
            // The same three results delivered through onNewIntent must give the same toasts as
            // WeiboShareActivity.
            detail.newIntent(new Intent(WBConstants.ACTION_SHARE_RESULT)
                    .putExtra(WBConstants.EXTRA_ERR_CODE, code).putExtra(WBConstants.EXTRA_ERR_MSG, "网络错误"));
            assertEquals(toasts[code], ShadowToast.getTextOfLatestToast());
        }
    }
}
