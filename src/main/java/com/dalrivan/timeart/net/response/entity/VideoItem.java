/*
 * One video row with an id, title, thumbnail address and url. The fields have no setters, so only
 * reflection fills them.
 */
package com.dalrivan.timeart.net.response.entity;

public class VideoItem {
    private int id;
    private String title;
    private String thumbnail;
    private String url;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }
}
