/*
 * One video entry with a like count, a like flag, a video URL and a thumbnail URL, all strings
 * parsed from JSON. Count and like have setters so local state can change after parsing, while
 * both URLs are read-only. toString uses the JSON key names as labels.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoModel implements Serializable {

    @SerializedName("count")
    private String count;

    /**
     * Kept as text, so getLike returns strings such as "true" that callers must compare as
     * strings, not booleans.
     */
    @SerializedName("is_like")
    private String isLike;

    public String getVideoUrl() {
        return videoUrl;
    }

    @SerializedName("video_url")
    private String videoUrl;

    @SerializedName("video_thumb_url")
    private String videoThumbUrl;

    public String getLike() {
        return isLike;
    }

    public void setLike(String isLike) {
        this.isLike = isLike;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getVideoThumbUrl() {
        return videoThumbUrl;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("VideoModel{");
        sb.append("count='").append(count).append('\'');
        sb.append(", is_like='").append(isLike).append('\'');
        sb.append(", video_url='").append(videoUrl).append('\'');
        sb.append(", video_thumb_url='").append(videoThumbUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
