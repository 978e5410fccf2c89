package com.dalrivan.timeart.net.response.entity;

/**
 * A wallpaper in a grid; thumbwidth and thumbheight give the thumbnail's shape.
 */
public class WallpaperItem {
    private int id;
    private String thumbnail;
    private int thumbwidth;
    private int thumbheight;

    public int getId() {
        return id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getThumbwidth() {
        return thumbwidth;
    }

    public int getThumbheight() {
        return thumbheight;
    }
}
