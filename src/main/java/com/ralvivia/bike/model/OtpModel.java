/*
 * Holds a response whose "data" field is one string. There is no getter, so the value is visible
 * only through toString.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

public class OtpModel extends BaseModel {

    @SerializedName("data")
    private String data;

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("OtpModel{");
        sb.append("data='").append(data).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
