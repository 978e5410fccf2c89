/*
 * Stand-in for the Sina Weibo SDK, which no package registry serves (see WeiboShareSDK).
 */
package com.sina.weibo.sdk.api;

/**
 * What a share posts: its text, a local picture, and the page it links to with that page's title
 * and description.
 */
public class WeiboMultiMessage {
    public String text;
    public String imagePath;
    public String actionUrl;
    public String title;
    public String description;
}
