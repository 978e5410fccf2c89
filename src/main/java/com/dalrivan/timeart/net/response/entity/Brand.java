package com.dalrivan.timeart.net.response.entity;

/**
 * A brand of videos or wallpapers.
 */
public class Brand extends SortableDisplayableItem {
    private int bid;

    public int getBid() {
        return bid;
    }
}
