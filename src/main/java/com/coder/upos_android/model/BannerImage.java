/*
 * Read-only holder pairing an Image with a text tag, listed by Notice.
 */
package com.coder.upos_android.model;

public class BannerImage {

    private Image image;
    private String tag;

    public Image getImage() {
        return image;
    }

    public String getTag() {
        return tag;
    }
}
