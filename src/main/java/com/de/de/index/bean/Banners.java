package com.de.de.index.bean;

/**
 * A home banner: the comic it opens, its image and the image's size in pixels (as text).
 */
public class Banners {
    private String id;
    private String img_url;
    /**
     * These are text, not numbers; parse them before any arithmetic.
     */
    private String width;
    private String height;

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
