/*
 * Builds every URL the app asks the content server for: each getter starts from the configured
 * server, adds a path under /api/ and appends query parameters. api() supplies the base and the
 * optional column filter, and page() appends paging last and builds the string. The news column
 * getter sends mid 1 and the article column getter sends mid 2. The server can be changed at run
 * time through a system property, and toServer rewrites stored addresses to match.
 */
package com.dalrivan.timeart.net;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Set;

/**
 * Builds the content server's URLs. The server's address comes from the system property
 * "timeart.server"; without it the app's own server, SERVER, is used.
 */
public class Requests {
    public static final String SERVER = "http://203.0.113.10";

    public static String getServer() {
        // The property is read on each call, so a value set later takes effect for the next URL
        // built.
        return System.getProperty("timeart.server", SERVER);
    }

    /**
     * Points an address on SERVER, as the app and its pages name them, at the configured server.
     */
    public static String toServer(String url) {
        // Example: with timeart.server set to S, SERVER + "/pic/1.jpg" becomes S + "/pic/1.jpg";
        // null and addresses on other hosts come back unchanged.
        return url != null && url.startsWith(SERVER) ? getServer() + url.substring(SERVER.length()) : url;
    }

    /**
     * A null or empty cid set leaves the cids out, so the server does not filter by column.
     */
    private static Uri.Builder api(String path, Set<Integer> cids) {
        Uri.Builder builder = Uri.parse(getServer() + "/api/" + path).buildUpon();
        if (cids != null && !cids.isEmpty()) {
            // The ids are joined in the set's iteration order, and Uri.Builder encodes the commas,
            // so {3, 5} becomes cids=3%2C5.
            builder.appendQueryParameter("cids", TextUtils.join(",", cids));
        }
        return builder;
    }

    private static String page(Uri.Builder builder, int page, int size) {
        // Example: getArticlesUrl({4}, 2, 20) yields the server followed by
        // /api/articles?cids=4&page=2&size=20.
        return builder.appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("size", String.valueOf(size)).build().toString();
    }

    public static String getAboutUrl() {
        return getServer() + "/about.html";
    }

    public static String getAlbumsUrl() {
        return api("albums", null).toString();
    }

    public static String getArticleColumnListUrl() {
        return api("columns", null).appendQueryParameter("mid", "2").toString();
    }

    public static String getNewsColumnListUrl() {
        return api("columns", null).appendQueryParameter("mid", "1").toString();
    }

    public static String getArticlesUrl(Set<Integer> cids, int page, int size) {
        return page(api("articles", cids), page, size);
    }

    public static String getNewsListUrl(Set<Integer> cids, int page, int size) {
        return page(api("news", cids), page, size);
    }

    public static String getIndexArticlesUrl(Set<Integer> cids) {
        return api("index/articles", cids).toString();
    }

    public static String getIndexNewsUrl(Set<Integer> cids) {
        return api("index/news", cids).toString();
    }

    public static String getCampaignUrl() {
        return api("campaign", null).toString();
    }

    /**
     * Collections of one album, filtered by sid; getCollectionsByAuthorUrl filters the same
     * endpoint by wid instead.
     */
    public static String getCollectionsByAlbumUrl(int sid, int page, int size) {
        return page(api("collections", null).appendQueryParameter("sid", String.valueOf(sid)), page, size);
    }

    public static String getCollectionsByAuthorUrl(int wid, int page, int size) {
        return page(api("collections", null).appendQueryParameter("wid", String.valueOf(wid)), page, size);
    }

    public static String getKeywordsList(int mid, int cid) {
        return api("keywords", null).appendQueryParameter("mid", String.valueOf(mid))
                .appendQueryParameter("cid", String.valueOf(cid)).toString();
    }

    public static String getSearchUrl(Set<Integer> cids, int mid, String word, int page, int size) {
        // appendQueryParameter encodes the search word, so callers need not escape spaces or
        // Chinese text.
        return page(api("search", cids).appendQueryParameter("mid", String.valueOf(mid))
                .appendQueryParameter("word", word), page, size);
    }

    public static String getVideoBrands() {
        return api("brands", null).appendQueryParameter("type", "video").toString();
    }

    /**
     * Takes size before page, the reverse of page(), so callers must pass them in this order.
     */
    public static String getVideoListUrl(int bid, int size, int page) {
        return page(api("videos", null).appendQueryParameter("bid", String.valueOf(bid)), page, size);
    }

    public static String getWallpaperBrands() {
        return api("brands", null).appendQueryParameter("type", "wallpaper").toString();
    }

    public static String getWallpaperDetailUrl(int id) {
        return api("wallpaper", null).appendQueryParameter("id", String.valueOf(id)).toString();
    }

    public static String getWallpaperListUrl(int bid, int size, int page) {
        return page(api("wallpapers", null).appendQueryParameter("bid", String.valueOf(bid)), page, size);
    }
}
