package com.dalrivan.timeart.net.response.entity;

/**
 * A list item that belongs to a column (cid).
 */
public class Article extends ArticleListItem {
    private int cid;

    public int getCid() {
        return cid;
    }
}
