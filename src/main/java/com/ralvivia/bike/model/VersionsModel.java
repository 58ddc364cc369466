/*
 * Parses a "data" array into VersionModel entries returned by getVersions. toString prints the
 * list, or null if it was absent.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VersionsModel extends BaseModel {

    public ArrayList<VersionModel> getVersions() {
        return versions;
    }

    @SerializedName("data")
    private ArrayList<VersionModel> versions;

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("VersionsModel{");
        sb.append("versions=").append(versions);
        sb.append('}');
        return sb.toString();
    }
}
