/*
 * Holds a user profile as parsed from JSON: id, name, email, mobile, user type, city and dealer
 * id, all as strings. It is Serializable and has no setters, so its values change only by parsing
 * again.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoggedInUser implements Serializable {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("user_type")
    private String userType;
    @SerializedName("city_name")
    private String cityName;
    @SerializedName("city_id")
    private String cityId;
    @SerializedName("dealer_id")
    private String dealerId;

    public String getCityId() {
        return cityId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    @Override
    public String toString() {
        // Prints name, email and mobile but leaves out dealerId. Name, email, mobile and cityName
        // have no getters, so this is the only place they surface.
        final StringBuffer sb = new StringBuffer("LoggedInUser{");
        sb.append("userId='").append(userId).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", email='").append(email).append('\'');
        sb.append(", MOBILE='").append(mobile).append('\'');
        sb.append(", userType='").append(userType).append('\'');
        sb.append(", cityName='").append(cityName).append('\'');
        sb.append(", cityId='").append(cityId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public String getDealerId() {
        return dealerId;
    }
}
