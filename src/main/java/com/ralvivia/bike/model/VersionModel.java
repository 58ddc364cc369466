/*
 * One version made of its "versionid", its "versionname" and a "color" list of VersionColorModel.
 * The class is Serializable, and that list can be serialized with it because VersionColorModel
 * implements Serializable too.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class VersionModel implements Serializable {

    public ArrayList<VersionColorModel> getColors() {
        return colors;
    }

    @SerializedName("color")
    private ArrayList<VersionColorModel> colors;

    @SerializedName("versionid")
    private String versionId;

    @SerializedName("versionname")
    private String versionName;

    public String getVersionId() {
        return versionId;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Printed under the label Version, which differs from the class name.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("Version{");
        sb.append("versionId='").append(versionId).append('\'');
        sb.append(", versionName='").append(versionName).append('\'');
        sb.append(", colors=").append(colors);
        sb.append('}');
        return sb.toString();
    }
}
