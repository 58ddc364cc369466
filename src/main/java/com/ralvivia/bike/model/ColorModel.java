/*
 * One color option mapped from JSON: a code, a value, a name and three image URLs taken from
 * "image_url", "color_image" and "image_url_stripes". Setters for code, value and color image let
 * callers change those three after parsing, while the other fields can only be read. colorCode has
 * a setter but no getter, so a value set there shows up only through toString.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

public class ColorModel extends BaseModel {

    @SerializedName("colors_code")
    private String colorCode;

    @SerializedName("colors_val")
    private String colorsValue;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("color_image")
    private String colorImageUrl;

    public String getStripeColorImageUrl() {
        return stripeColorImageUrl;
    }

    @SerializedName("image_url_stripes")
    private String stripeColorImageUrl;

    /**
     * Read through getColorsName but left out of toString, so logs of this object do not show the
     * name.
     */
    @SerializedName("colors_name")
    private String colorsName;

    public String getColorsName() {
        return colorsName;
    }

    public String getColorImageUrl() {
        return colorImageUrl;
    }

    public void setColorImageUrl(String colorImageUrl) {
        this.colorImageUrl = colorImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getColorsValue() {
        return colorsValue;
    }

    public void setColorsValue(String colorsValue) {
        this.colorsValue = colorsValue;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ColorModel{");
        sb.append("colorCode='").append(colorCode).append('\'');
        sb.append(", colorsValue='").append(colorsValue).append('\'');
        sb.append(", imageUrl='").append(imageUrl).append('\'');
        sb.append(", colorImageUrl='").append(colorImageUrl).append('\'');
        sb.append(", stripecolorImageUrl='").append(stripeColorImageUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
