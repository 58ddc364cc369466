/*
 * A serializable user profile holding a login source, name, picture, email, user type, user id,
 * dealer id, mobile number, device name, city, and two flags for login and OTP verification. Only
 * four fields carry @SerializedName annotations, and their keys equal the field names; the other
 * fields use Gson's default naming. Every field except the city name can be read back, and none of
 * the setters checks its argument.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

public class UserProfileModel implements Serializable {

    @SerializedName("loginSource")
    private String loginSource;

    @SerializedName("profileName")
    private String profileName;

    /**
     * Set through setProfilePic but has no getter, so it can be read only through toString or
     * serialization.
     */
    @SerializedName("profilePic")
    private String profilePic;

    @SerializedName("profileEmail")
    private String profileEmail;

    private String userType;

    private String userId;

    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    private String dealerId;

    private String mobileNumber;

    /**
     * Stays false until setUserLoggedIn(true) is called.
     */
    private boolean userLoggedIn;

    private String deviceName;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isUserLoggedIn() {
        return userLoggedIn;
    }

    public void setUserLoggedIn(boolean userLoggedIn) {
        this.userLoggedIn = userLoggedIn;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getLoginSource() {
        return loginSource;
    }

    public void setLoginSource(String loginSource) {
        this.loginSource = loginSource;
        this.loginSource.toUpperCase(Locale.ENGLISH);
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getProfileEmail() {
        return profileEmail;
    }

    public void setProfileEmail(String profileEmail) {
        this.profileEmail = profileEmail;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean isOtpVerified() {
        return otpVerified;
    }

    public void setOtpVerified(boolean otpVerified) {
        this.otpVerified = otpVerified;
    }

    /**
     * cityId starts as "0" rather than null, so getCityId returns "0" when no city was ever set.
     * cityName starts null and has a setter but no getter.
     */
    private String cityId = "0", cityName;

    private boolean otpVerified;


    /**
     * dealerId and the two booleans are printed without quotes, unlike the other string fields.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("UserProfileModel{");
        sb.append("loginSource='").append(loginSource).append('\'');
        sb.append(", profileName='").append(profileName).append('\'');
        sb.append(", profilePic='").append(profilePic).append('\'');
        sb.append(", profileEmail='").append(profileEmail).append('\'');
        sb.append(", userType='").append(userType).append('\'');
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", dealerId=").append(dealerId);
        sb.append(", mobileNumber='").append(mobileNumber).append('\'');
        sb.append(", userLoggedIn=").append(userLoggedIn);
        sb.append(", deviceName='").append(deviceName).append('\'');
        sb.append(", cityId='").append(cityId).append('\'');
        sb.append(", cityName='").append(cityName).append('\'');
        sb.append(", otpVerified=").append(otpVerified);
        sb.append('}');
        return sb.toString();
    }
}
