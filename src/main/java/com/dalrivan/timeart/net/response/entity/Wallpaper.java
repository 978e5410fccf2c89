package com.dalrivan.timeart.net.response.entity;

/**
 * One wallpaper in full: its brand's name, the photo and a short text.
 */
public class Wallpaper {
    private String bname;
    private String photourl;
    private String smalltext;

    public String getBname() {
        return bname;
    }

    public String getPhotourl() {
        return photourl;
    }

    public String getSmalltext() {
        return smalltext;
    }
}
