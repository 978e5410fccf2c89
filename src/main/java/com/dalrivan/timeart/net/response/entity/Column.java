package com.dalrivan.timeart.net.response.entity;

import com.dalrivan.timeart.utils.Utilities;

/**
 * A column of articles or a brand of news. Columns sort by their letter, then by cid, so equal
 * columns always stand next to each other.
 */
public class Column extends SortableDisplayableItem implements Comparable<Column> {
    private int cid;
    private int total;
    private int search;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public int getTotal() {
        return total;
    }

    public void setSearch(int search) {
        this.search = search;
    }

    @Override
    public int compareTo(Column another) {
        int byLetter = Utilities.getFirstLetter(getFirstChar()) - Utilities.getFirstLetter(another.getFirstChar());
        return byLetter != 0 ? byLetter : cid - another.cid;
    }
}
