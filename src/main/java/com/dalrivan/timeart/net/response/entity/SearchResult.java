package com.dalrivan.timeart.net.response.entity;

import java.util.HashSet;

/**
 * A search hit: an article (mid 2) or a news item (mid 1). A hit from one of the search tab's
 * article columns is named after its column; any other hit is news.
 */
public class SearchResult extends Article {
    private static final HashSet<String> PRE_COLUMNS = new HashSet<String>();

    private int mid;
    private String cname;

    public static void addPreColumn(String name) {
        PRE_COLUMNS.add(name);
    }

    public int getMid() {
        return mid;
    }

    public String getCname() {
        return PRE_COLUMNS.contains(cname) ? cname : "资讯";
    }
}
