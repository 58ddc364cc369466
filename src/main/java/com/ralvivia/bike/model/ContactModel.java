/*
 * Wraps a contact response: Gson reads the object under the data key into a ContactData.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

public class ContactModel extends BaseModel {
    @SerializedName("data")
    private ContactData contactData;

    public ContactData getContactData() {
        return contactData;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ContactModel{");
        // The label here is contactus, not the field name; it prints null when data was missing.
        sb.append("contactus=").append(contactData);
        sb.append('}');
        return sb.toString();
    }
}
