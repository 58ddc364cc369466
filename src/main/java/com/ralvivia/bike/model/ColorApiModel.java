/*
 * Holds two ColorModel lists from one response: the "data" array, returned by getColors, and the
 * "special_edition_model" array, returned by getSpecialEditionModels.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ColorApiModel extends BaseModel {
    public ArrayList<ColorModel> getColors() {
        return colors;
    }

    public ArrayList<ColorModel> getSpecialEditionModels() {
        return specialEditionModels;
    }

    @SerializedName("data")
    private ArrayList<ColorModel> colors;

    @SerializedName("special_edition_model")
    private ArrayList<ColorModel> specialEditionModels;


    @Override
    public String toString() {
        // Only the "data" list is printed, so special edition entries never appear in this output.
        String colorResponse = "ColorApiModel{";
        colorResponse += "color=" + colors;
        colorResponse += "}";
        return colorResponse;
    }
}
