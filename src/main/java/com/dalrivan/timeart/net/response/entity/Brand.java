package com.dalrivan.timeart.net.response.entity;

/**
 * A brand of videos or wallpapers.
 */
public class Brand extends SortableDisplayableItem {
    private int bid;
    private String name;
    private String icon;

    public int getBid() {
        return bid;
    }

    @Override
    public String getDisplayIcon() {
        return icon;
    }

    @Override
    public String getDisplayTitle() {
        return name;
    }
}
