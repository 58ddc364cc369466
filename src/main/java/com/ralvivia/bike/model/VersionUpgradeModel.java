/*
 * Reads the "softupdate" and "forceupdate" flags as strings, so callers compare text rather than
 * booleans. Both flags are null when their key is missing.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

public class VersionUpgradeModel extends BaseModel {

    @SerializedName("softupdate")
    private String softUpdateFlag;

    public String getSoftUpdateFlag() {
        return softUpdateFlag;
    }

    public String getForceUpdateFlag() {
        return forceUpdateFlag;
    }

    @SerializedName("forceupdate")
    private String forceUpdateFlag;

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("VersionUpgradeModel{");
        sb.append("softUpdateFlag='").append(softUpdateFlag).append('\'');
        sb.append(", forceUpdateFlag='").append(forceUpdateFlag).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
