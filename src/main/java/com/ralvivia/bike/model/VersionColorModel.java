/*
 * A color entry for a version. The JSON keys "name", "color_code" and "image" map to fields with
 * different names, so matching a changed key means editing the annotation, not the field.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionColorModel implements Serializable {

    public String getColorName() {
        return colorName;
    }

    @SerializedName("name")
    private String colorName;

    public String getColorCode() {
        return colorCode;
    }

    @SerializedName("color_code")
    private String colorCode;

    public String getColorImage() {
        return colorImage;
    }

    @SerializedName("image")
    private String colorImage;


    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("VersionColorModel{");
        sb.append("colorName='").append(colorName).append('\'');
        sb.append(", colorCode='").append(colorCode).append('\'');
        sb.append(", colorImage='").append(colorImage).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
