/*
 * Holds a response whose "data" field is one string, which getWeb360Response returns as received
 * and toString prints in quotes.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

public class Web360Model extends BaseModel {

    public String getWeb360Response() {
        return web360Response;
    }

    @SerializedName("data")
    private String web360Response;

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("Web360Model{");
        sb.append("web360Response='").append(web360Response).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
