/*
 * Holds the single string under "data", which getTermsNConditions returns unchanged; toString
 * prints it in quotes.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

public class TermsAndConditionsModel extends BaseModel {

    public String getTermsNConditions() {
        return termsNConditions;
    }

    @SerializedName("data")
    private String termsNConditions;


    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("TermsAndConditionsModel{");
        sb.append("termsNConditions='").append(termsNConditions).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
