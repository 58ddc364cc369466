/*
 * Holds the "data" object parsed into a HomeApiModelNew and returned by getHome. toString prints
 * that object under the label homeApiModelNew.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

public class HomeApiModel extends BaseModel {

    public HomeApiModelNew getHome() {
        return home;
    }

    @SerializedName("data")
    private HomeApiModelNew home;

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("BaseModel{");
        sb.append("homeApiModelNew=").append(home);
        sb.append('}');
        return sb.toString();
    }
}
