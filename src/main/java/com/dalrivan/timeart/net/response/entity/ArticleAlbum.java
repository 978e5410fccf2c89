package com.dalrivan.timeart.net.response.entity;

import java.util.List;

/**
 * An album of collected articles. Type 2 albums hold sub-albums; the others list the articles of
 * their author (wid).
 */
public class ArticleAlbum extends SortableDisplayableItem {
    private int sid;
    private int wid;
    private int type;
    private List<ArticleAlbum> subAlbum;

    public int getSid() {
        return sid;
    }

    public int getWid() {
        return wid;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public List<ArticleAlbum> getSubAlbum() {
        return subAlbum;
    }
}
