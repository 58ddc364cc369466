/*
 * One model in a comparison: its "model_name" and a "data" list of KeyImageModel feature entries,
 * read through getters only.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CompareModel extends BaseModel {

    public String getModelName() {
        return modelName;
    }

    public ArrayList<KeyImageModel> getFeatures() {
        return features;
    }

    @SerializedName("model_name")
    private String modelName;

    @SerializedName("data")
    private ArrayList<KeyImageModel> features;
}
