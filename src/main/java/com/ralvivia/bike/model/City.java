/*
 * Holds one city row as parsed by Gson. The fields are read-only strings, and a key absent from
 * the JSON stays null.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One city as sent by the server and in assets/city_list.json; the keys are the citytable columns.
 */
public class City implements Serializable {
    @SerializedName("city_id")
    private String cityId;

    @SerializedName("cityname")
    private String cityName;

    @SerializedName("state_name")
    private String stateName;

    @SerializedName("state_code")
    private String stateCode;

    /**
     * The booking flag arrives as a string rather than a boolean, and this class does not
     * interpret its values.
     */
    @SerializedName("is_booking")
    private String isBooking;

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getStateName() {
        return stateName;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getIsBooking() {
        return isBooking;
    }

    @Override
    public String toString() {
        // Only the id and the name are printed; the state fields and the booking flag are left out
        // of the text.
        final StringBuffer sb = new StringBuffer("City{");
        sb.append("cityId='").append(cityId).append('\'');
        sb.append(", cityName='").append(cityName).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
