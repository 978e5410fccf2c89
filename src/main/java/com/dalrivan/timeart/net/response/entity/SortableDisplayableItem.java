package com.dalrivan.timeart.net.response.entity;

/**
 * An item of the letter-grouped lists: an icon, a title and the first character the list sorts
 * and groups it by (the server sends the Latin initial of names written in Chinese).
 */
public abstract class SortableDisplayableItem {
    protected String firstchar;

    public abstract String getDisplayIcon();

    public abstract String getDisplayTitle();

    public String getFirstChar() {
        return firstchar;
    }
}
