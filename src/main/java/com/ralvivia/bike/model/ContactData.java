/*
 * Holds the contact details that Gson fills from a JSON object, mapping each of the six keys to a
 * String field of the same name. The class exposes getters only and no setters, so code outside it
 * cannot change an instance after parsing. Being Serializable, an instance can be passed whole
 * where Java serialization is used.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactData implements Serializable {
    @SerializedName("address1")
    private String address1;
    @SerializedName("address2")
    private String address2;
    @SerializedName("address3")
    private String address3;
    @SerializedName("phone")
    private String phone;
    @SerializedName("email")
    private String email;
    @SerializedName("timing")
    private String timing;

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddress3() {
        return address3;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getTiming() {
        return timing;
    }

    @Override
    public String toString() {
        // Any key absent from the JSON leaves its field null, which StringBuffer appends as the
        // text null, giving e.g. phone='null'.
        final StringBuffer sb = new StringBuffer("ContactData{");
        sb.append("address1='").append(address1).append('\'');
        sb.append(", address2='").append(address2).append('\'');
        sb.append(", address3='").append(address3).append('\'');
        sb.append(", phone='").append(phone).append('\'');
        sb.append(", email='").append(email).append('\'');
        sb.append(", timing='").append(timing).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
