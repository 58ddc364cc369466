/*
 * Wraps the gallery key of a response in a GalleryModel; toString labels it model and prints null
 * if the key was missing.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

public class GalleryApiModel extends BaseModel {
    @SerializedName("gallery")
    private GalleryModel gallery;

    public GalleryModel getGallery() {
        return gallery;
    }

    @Override
    public String toString() {
        return "GalleryApiModel{" + "model=" + gallery + '}';
    }
}
