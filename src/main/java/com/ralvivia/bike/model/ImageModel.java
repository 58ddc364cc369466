/*
 * Describes one gallery image parsed by Gson: its url, thumb_url, image_id, a count and an is_like
 * flag, all kept as text. Of these, only the like flag and the count have setters. A caller
 * updating the count parses and rewrites it, e.g. "4" parsed, plus one, stored back as "5".
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * is_like and count arrive as strings. setLike changes only this instance and leaves count as
 * it is.
 */
public class ImageModel implements Serializable {
    @SerializedName("count")
    private String count;
    @SerializedName("is_like")
    private String like;
    @SerializedName("url")
    private String url;
    @SerializedName("image_id")
    private String imageId;
    @SerializedName("thumb_url")
    private String thumbUrl;
    /**
     * Read from the 360degree key but, like thumbUrl, reachable only through toString.
     */
    @SerializedName("360degree")
    private String degree360;

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getImageId() {
        return imageId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Labels fields with JSON-style names such as is_like and image_id rather than the field
        // names; nulls print as null.
        final StringBuffer sb = new StringBuffer("ImageModel{");
        sb.append("count='").append(count).append('\'');
        sb.append(", is_like='").append(like).append('\'');
        sb.append(", imageurl='").append(url).append('\'');
        sb.append(", image_id='").append(imageId).append('\'');
        sb.append(", thumbnail='").append(thumbUrl).append('\'');
        sb.append(", m360degree='").append(degree360).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
