/*
 * Groups gallery media into four image lists and one video list, each read by Gson from a JSON
 * array under its key. Keys such as angle-shots contain hyphens, which Java names cannot, so
 * SerializedName carries the mapping. A list whose key is absent stays null.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GalleryModel extends BaseModel {
    @SerializedName("wallpaper")
    private ArrayList<ImageModel> wallpaper;
    @SerializedName("moodimage")
    private ArrayList<ImageModel> moodImages;
    @SerializedName("angle-shots")
    private ArrayList<ImageModel> angleShots;
    @SerializedName("feature-shots")
    private ArrayList<ImageModel> featureShots;
    @SerializedName("video")
    private ArrayList<VideoModel> video;

    public GalleryModel() {
    }

    public ArrayList<ImageModel> getWallpaper() {
        return wallpaper;
    }

    public ArrayList<VideoModel> getVideo() {
        return video;
    }

    public ArrayList<ImageModel> getAngleShots() {
        return angleShots;
    }

    public ArrayList<ImageModel> getFeatureShots() {
        return featureShots;
    }


    @Override
    public String toString() {
        // Angle shots are labelled as the exterior list and feature shots as the interior list,
        // and wallpaper is left out.
        return "GalleryModel{" +
                "exteriorList=" + angleShots +
                ", interiorList=" + featureShots +
                ", moodimageList=" + moodImages +
                ", videosArrayList=" + video +
                '}';
    }
}
