/*
 * Holds the "data" object parsed into a LoggedInUser; getLoggedInUser returns it and toString
 * prints it.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

public class UserLoggedInModel extends BaseModel {

    public LoggedInUser getLoggedInUser() {
        return loggedInUser;
    }

    @SerializedName("data")
    private LoggedInUser loggedInUser;


    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("UserLoggedInModel{");
        sb.append("loggedInUser=").append(loggedInUser);
        sb.append('}');
        return sb.toString();
    }
}
