/*
 * Reads a single count from the count key and keeps it as a String, so callers parse it for
 * arithmetic.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

public class CountModel extends BaseModel {

    @SerializedName("count")
    private String count;

    public String getCount() {
        return count;
    }
}
