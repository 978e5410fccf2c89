package com.dalrivan.timeart.net.response.entity;

/**
 * A campaign page. starttime and endtime are in seconds since the epoch; the wx* fields are what
 * a share of the campaign shows.
 */
public class Campaign {
    private String actid;
    private String title;
    private String url;
    private long starttime;
    private long endtime;
    private String wxtitle;
    private String wxsmalltext;
    private String wxthumbnail;

    public String getActid() {
        return actid;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getStartTimestampMill() {
        return starttime * 1000;
    }

    public long getEndTimestampMill() {
        return endtime * 1000;
    }

    public String getWxtitle() {
        return wxtitle;
    }

    public String getWxsmalltext() {
        return wxsmalltext;
    }

    public String getWxthumbnail() {
        return wxthumbnail;
    }
}
