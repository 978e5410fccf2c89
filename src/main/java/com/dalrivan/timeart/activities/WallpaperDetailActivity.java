/*
 * Shows one wallpaper fetched by id and lets the user share it or save a copy of its image. The
 * activity hosts a single fragment and passes its intent extras on as the fragment's arguments.
 * The fragment reads the id and requests the detail URL. On a response it stores the wallpaper,
 * loads the image, shows or hides the caption, and installs a long-press that opens the save
 * dialog. Sharing and saving both read the image from the image loader's disk cache, and
 * saveWallpaper copies that file into the picture folder. Weibo share results return through
 * onNewIntent and reach onResponse as toasts.
 */
package com.dalrivan.timeart.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.base.SingleFragmentActivity;
import com.dalrivan.timeart.fragments.base.BaseRequestFragment;
import com.dalrivan.timeart.net.Requests;
import com.dalrivan.timeart.net.response.entity.Wallpaper;
import com.dalrivan.timeart.utils.NetUtils;
import com.dalrivan.timeart.utils.ShareUtils;
import com.dalrivan.timeart.utils.Utilities;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.constant.WBConstants;

import java.io.File;
import java.io.IOException;

public class WallpaperDetailActivity extends SingleFragmentActivity implements IWeiboHandler.Response {

    /**
     * Key for the wallpaper id in the intent extras. The whole extras bundle becomes the
     * fragment's arguments, where onCreate reads it with getInt, so an absent key yields 0.
     */
    public static final String EXTRA_WALLPAPER_ID = "id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableShare();
    }

    @Override
    protected String getFragmentName() {
        return WallpaperDetailFragment.class.getName();
    }

    @Override
    protected Bundle getFragmentArgs() {
        // The fragment reads EXTRA_WALLPAPER_ID from these arguments.
        return getIntent().getExtras();
    }

    /**
     * Casts mFragment to the class named by getFragmentName and forwards the click. The fragment
     * ignores the click until a wallpaper has loaded.
     */
    @Override
    protected void onShareClick() {
        ((WallpaperDetailFragment) mFragment).onShareClick();
    }


    public static final class WallpaperDetailFragment extends BaseRequestFragment<Wallpaper> {

        @InjectView(R.id.image)
        ImageView mContent;

        @InjectView(R.id.wallpaper_text)
        TextView mWallpaperText;

        private int mWid;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The id is read once at creation, and getInitRequestUrl builds the detail request
            // from it.
            mWid = getArguments().getInt(EXTRA_WALLPAPER_ID);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_wallpaper_detail, container, false);
        }

        @Override
        protected void onNetworkErrorClicked() {

        }

        @Override
        public String getInitRequestUrl() {
            return Requests.getWallpaperDetailUrl(mWid);
        }

        /**
         * Set on each successful response; the share callbacks read it, so share does nothing
         * until the detail has loaded.
         */
        private Wallpaper mWallpaper;

        @Override
        protected void onResultResponse(final com.dalrivan.timeart.net.response.BaseResponse<Wallpaper> result, String url) {
            mWallpaper = result.getData();

            // Shows a gray backdrop with a centered image while loading. On completion the
            // backdrop turns transparent and the bitmap is fit to the view. On failure or cancel
            // the gray, centered state stays.
            mContent.setBackgroundColor(Color.GRAY);
            NetUtils.displayImageLoading(mContent, result.getData().getPhotourl(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    mContent.setScaleType(ImageView.ScaleType.CENTER);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mContent.setBackgroundColor(Color.TRANSPARENT);
                    mContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            // A null or empty caption hides the text view so it takes no space. Otherwise the view
            // is made visible again, because an earlier response may have hidden it.
            if (TextUtils.isEmpty(result.getData().getSmalltext())) {
                mWallpaperText.setVisibility(View.GONE);
            } else {
                mWallpaperText.setVisibility(View.VISIBLE);
                mWallpaperText.setText(result.getData().getSmalltext());
            }
            // The long-press opens the save dialog for this response's photo URL. Returning true
            // consumes the press.
            mContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new SaveWallpaperDialog(getActivity(), result.getData().getPhotourl()).show();
                    return true;
                }
            });
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
        }

        @Override
        protected TypeToken<com.dalrivan.timeart.net.response.BaseResponse<Wallpaper>> getBaseResponseTypeToken() {
            return new TypeToken<com.dalrivan.timeart.net.response.BaseResponse<Wallpaper>>() {};
        }

        /**
         * Share this wallpaper.
         */
        public void onShareClick() {
            // Nothing can be shared before the first response sets mWallpaper.
            if (mWallpaper == null) {
                return;
            }
            // Each share target reads the image's file from the disk cache by photo URL. The final
            // Runnable saves the image through saveWallpaper instead.
            ShareUtils.share(getActivity(), new ShareUtils.ShareDialog.OnShareClickListener() {
                @Override
                public void shareToWeibo() {
                    ShareUtils.shareImgToWeibo(getActivity(), mWallpaper.getSmalltext(),
                            ImageLoader.getInstance().getDiskCache().get(mWallpaper.getPhotourl()).getAbsolutePath(),
                            mWallpaper.getPhotourl());
                }

                @Override
                public void shareToWxScene() {
                    ShareUtils.shareImgToWx(ImageLoader.getInstance().getDiskCache().
                            get(mWallpaper.getPhotourl()).getAbsolutePath(), false);
                }

                @Override
                public void shareToWxTimeline() {
                    ShareUtils.shareImgToWx(ImageLoader.getInstance().getDiskCache().
                            get(mWallpaper.getPhotourl()).getAbsolutePath(), true);
                }

                @Override
                public void shareToTxWb() {
                    String localPath = "";
                    // When the image is not cached yet, the Tencent Weibo share gets an empty
                    // local path and only the remote URL.
                    if (ImageLoader.getInstance().getDiskCache().get(mWallpaper.getPhotourl()) != null) {
                        localPath = ImageLoader.getInstance().getDiskCache().
                                get(mWallpaper.getPhotourl()).getAbsolutePath();
                    }
                    ShareUtils.shareImgToTencentWB(getActivity(), mWallpaper.getBname(), mWallpaper.getSmalltext(),
                            mWallpaper.getPhotourl(), localPath);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    WallpaperDetailActivity.saveWallpaper(getActivity(), mWallpaper.getPhotourl());
                }
            });
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Maps the Weibo result code to a success, cancel or failure toast, and the failure toast
        // adds the SDK's message. Any other code shows nothing.
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Toast.makeText(this, "分享成功！", Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this, "分享失败：" + baseResp.errMsg, Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the returned intent to the share helper with this activity as the response
        // handler, which is how onResponse is reached.
        ShareUtils.onWeiboNewIntent(intent, this);
    }

    /**
     * Show "Save to local" dialog
     */
    static class SaveWallpaperDialog extends Dialog {

        /**
         * Remote image URL. The save button uses it as the disk-cache key.
         */
        private String mUrl;

        private Activity mActivity;

        public SaveWallpaperDialog(Context context, String url) {
            // The constructor applies the dialog style. The window setup below anchors the dialog
            // to the bottom of the screen and gives it its own animation.
            super(context, R.style.TADialog);

            mUrl = url;

            // Must run before setContentView, because Android rejects window feature requests once
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_save_wallpaper);
            // Attaches the cancel and save click handlers declared below.
            ButterKnife.inject(this);
            // The cast requires the context to be an Activity, and any other context throws
            // ClassCastException here.
            mActivity = (Activity) context;
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setWindowAnimations(R.style.DialogAnimations);
        }

        @Override
        public void show() {
            //set up dialog's size to full width
            Window win = getWindow();
            // Removing the decor padding lets the MATCH_PARENT width reach the screen edges.
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            // Full width, height of the content.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The attributes are applied before super.show so the first frame already has the
            // full-width layout.
            win.setAttributes(lp);
            super.show();
        }

        @OnClick(R.id.btn_cancel)
        void onCancelClick() {
            dismiss();
        }

        @OnClick(R.id.btn_save_wallpaper)
        void onSaveButtonClick() {
            // Saves before dismissing. saveWallpaper reports its outcome with its own toast, so
            // nothing more is shown here.
            saveWallpaper(getContext(), mUrl);

            dismiss();
        }
    }

    /**
     * Save wallpaper to local
     */
    static void saveWallpaper(Context context, String url) {
        // Returns null when the image has not been written to the disk cache, which happens when
        // it was never loaded or was evicted.
        File picFile = ImageLoader.getInstance().getDiskCache().get(url);
        String picName = url.substring(url.lastIndexOf(File.separator), url.length());

        // Creates the picture folder and its parents before any copy. mkdirs does nothing if the
        // folder already exists, and its result is ignored.
        new File(Utilities.PIC_PATH).mkdirs();

        // image not cached yet, nothing to copy
        if (picFile == null) {
            Toast.makeText(context, "保存失败，请重试", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            String path = Utilities.PIC_PATH + File.separator + picName;
            Utilities.copyFile(picFile.getAbsolutePath(), path);
            Toast.makeText(context, "保存成功: " + path, Toast.LENGTH_LONG).show();

            // Asks the media scanner to index the new file so gallery apps can list it.
            Intent scanner = new Intent();
            scanner.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanner.setData(Uri.fromFile(new File(path)));
            context.sendBroadcast(scanner);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "保存失败，请重试", Toast.LENGTH_LONG).show();
        }
    }
}
