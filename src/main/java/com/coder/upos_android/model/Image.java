/*
 * Holds one image record read from JSON through Gson: a title, four size variants (large, medium,
 * small, thumb), a link URL, an active flag and a background colour. The is_active key maps onto
 * isActive; every other field uses its own name as its JSON key.
 */
package com.coder.upos_android.model;

import com.google.gson.annotations.SerializedName;

public class Image {
    private long id;
    private String title;
    private String large;
    private String medium;
    private String small;
    private String thumb;
    private String url;
    @SerializedName("is_active")
    private boolean isActive;
    /**
     * Named exactly like its JSON key, so it needs no SerializedName annotation and keeps the
     * underscore in its getter.
     */
    private String background_color;

    public String getTitle() {
        return title;
    }

    public String getLarge() {
        return large;
    }

    public String getMedium() {
        return medium;
    }

    public String getSmall() {
        return small;
    }

    public String getThumb() {
        return thumb;
    }

    public String getBackground_color() {
        return background_color;
    }
}
