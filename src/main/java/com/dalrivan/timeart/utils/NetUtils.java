/*
 * Holds the app-wide Volley queue and configures Universal Image Loader once. init must run before
 * startRequest or any displayImage call, because both use state it sets. Every network image fetch
 * goes through Requests.toServer, so image addresses on SERVER follow the configured server.
 * displayImage uses the default options, and displayImageLoading uses the options that blank the
 * view first.
 */
package com.dalrivan.timeart.utils;

import android.app.Application;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dalrivan.timeart.net.Requests;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's one Volley queue and its image loader. Images are kept on disk as well, because
 * sharing and saving read them from the disk cache.
 */
public class NetUtils {
    /**
     * Null until init; calling startRequest before init fails with a NullPointerException.
     */
    private static RequestQueue sQueue;

    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Clears the view first, so a recycled view shows no old image while the new one loads.
     */
    private static final DisplayImageOptions OPTIONS_RESET = new DisplayImageOptions.Builder().cloneFrom(OPTIONS)
            .resetViewBeforeLoading(true).build();

    public static void init(Application app) {
        sQueue = Volley.newRequestQueue(app);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(app)
                .defaultDisplayImageOptions(OPTIONS)
                .imageDownloader(new BaseImageDownloader(app) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        return super.getStreamFromNetwork(Requests.toServer(imageUri), extra);
                    }
                })
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static void startRequest(Request<?> request) {
        sQueue.add(request);
    }

    public static void displayImage(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view);
    }

    public static void displayImageLoading(ImageView view, String url) {
        // Passes no listener, for callers that need no loading callbacks.
        displayImageLoading(view, url, null);
    }

    public static void displayImageLoading(ImageView view, String url, ImageLoadingListener listener) {
        // Uses OPTIONS_RESET explicitly, overriding the default OPTIONS that displayImage relies
        // on.
        ImageLoader.getInstance().displayImage(url, view, OPTIONS_RESET, listener);
    }
}
