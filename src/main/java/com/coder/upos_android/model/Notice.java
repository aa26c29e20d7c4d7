/*
 * Holds one notice read from JSON: its type and text, a link URL, a display duration, free-form
 * content and a list of banner images. Fields without SerializedName use their own names as JSON
 * keys.
 */
package com.coder.upos_android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Notice {
    @SerializedName("notice_idx")
    private long noticeIdx;

    @SerializedName("notice_target")
    private String noticeTarget;

    @SerializedName("notice_type")
    private String noticeType;
    private String notice;
    private String created_date;
    private String valid_date;
    private String url;
    /**
     * Stays 0 when the key is absent, since Gson leaves primitive fields at their default.
     */
    private int duration;

    private String content;
    /**
     * Null rather than empty when the JSON has no images key, so callers must check before
     * iterating.
     */
    private List<BannerImage> images;

    public String getNoticeType() {
        return noticeType;
    }

    public String getNotice() {
        return notice;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }

    public List<BannerImage> getImages() {
        return images;
    }

    public String getContent() {
        return content;
    }
}
