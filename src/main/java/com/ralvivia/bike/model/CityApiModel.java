/*
 * Extends BaseModel and holds the "data" array parsed into City entries. toString appends the
 * list, which prints null if the key was absent.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CityApiModel extends BaseModel {
    public ArrayList<City> getCities() {
        return cities;
    }

    @SerializedName("data")
    private ArrayList<City> cities;


    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("CityApiModel{");
        sb.append("cities=").append(cities);
        sb.append('}');
        return sb.toString();
    }
}
