/*
 * Carries disclaimer text: the data key here holds a single string, unlike ContactModel and
 * DealershipModel, where data is an object or an array.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

public class DisclaimerModel extends BaseModel {
    @SerializedName("data")
    private String disclaimerData;

    public String getDisclaimerData() {
        return disclaimerData;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DisclaimerModel{");
        sb.append("data='").append(disclaimerData).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
