package com.dalrivan.timeart.net.response.entity;

import java.io.Serializable;

/**
 * An item of the letter-grouped lists: an icon, a name and the first character the list sorts
 * and groups it by (the server sends the Latin initial of names written in Chinese). Serializable,
 * so that an album can travel in an intent.
 */
public abstract class SortableDisplayableItem implements Serializable {
    protected String name;
    protected String icon;
    protected String firstchar;

    public String getDisplayIcon() {
        return icon;
    }

    public String getDisplayTitle() {
        return name;
    }

    public String getFirstChar() {
        return firstchar;
    }
}
