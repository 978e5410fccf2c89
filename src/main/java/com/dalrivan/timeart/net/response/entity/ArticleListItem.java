package com.dalrivan.timeart.net.response.entity;

/**
 * One row of an article or news list. articletime is in seconds since the epoch.
 */
public class ArticleListItem {
    private int id;
    private String title;
    private String smalltext;
    private String thumbnail;
    private String url;
    private long articletime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSmalltext() {
        return smalltext;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public long getArticletime() {
        return articletime;
    }
}
