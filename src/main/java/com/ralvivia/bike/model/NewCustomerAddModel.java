/*
 * Reads the result of adding a customer: the new user_id and a user_type string.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

public class NewCustomerAddModel extends BaseModel {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_type")
    private String userType;

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // Prints both fields, though only userId has a getter.
        final StringBuffer sb = new StringBuffer("NewCustomerAddModel{");
        sb.append("userId='").append(userId).append('\'');
        sb.append(", userType='").append(userType).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
