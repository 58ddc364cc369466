/*
 * A "key" string and an "image" string parsed from JSON and exposed through getters only.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

public class KeyImageModel extends BaseModel {


    public String getKey() {
        return key;
    }

    public String getImage() {
        return image;
    }

    @SerializedName("key")
    private String key;

    @SerializedName("image")
    private String image;


}
