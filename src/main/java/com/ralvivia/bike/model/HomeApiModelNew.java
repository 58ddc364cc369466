/*
 * Bundles several API sections that arrive in one response, each under its own key (homepage,
 * 360degree, getgallery and so on) and parsed by Gson into its own model type. Any section missing
 * from the JSON leaves its field null, so every getter here can return null and callers check
 * before use.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

public class HomeApiModelNew extends BaseModel {
    @SerializedName("homepage")
    private HomeApiModel2 homePage;
    /**
     * The key 360degree starts with a digit, so it cannot be a Java field name and needs
     * SerializedName.
     */
    @SerializedName("360degree")
    private Web360Model web360;
    @SerializedName("getgallery")
    private GalleryApiModel gallery;
    @SerializedName("versionspec")
    private SpecificationApiModel versionSpec;
    @SerializedName("compare")
    private CompareApiModel compare;
    @SerializedName("versions")
    private VersionsModel versions;
    @SerializedName("colors")
    private ColorApiModel colors;
    @SerializedName("contactus")
    private ContactModel contactUs;

    public HomeApiModel2 getHomePage() {
        return homePage;
    }

    public Web360Model getWeb360() {
        return web360;
    }

    public GalleryApiModel getGallery() {
        return gallery;
    }

    public SpecificationApiModel getVersionSpec() {
        return versionSpec;
    }

    public CompareApiModel getCompare() {
        return compare;
    }

    public VersionsModel getVersions() {
        return versions;
    }

    public ColorApiModel getColors() {
        return colors;
    }

    public ContactModel getContactUs() {
        return contactUs;
    }

    @Override
    public String toString() {
        // Omits versionSpec and contactUs; the nested models print through their own toString.
        final StringBuffer sb = new StringBuffer("HomeApiModelNew{");
        sb.append("homeApiModel=").append(homePage);
        sb.append(", web360Model=").append(web360);
        sb.append(", galleryApiModel=").append(gallery);
        sb.append(", compareApiModel=").append(compare);
        sb.append(", versionDataModel=").append(versions);
        sb.append(", colorApiModel=").append(colors);
        sb.append('}');
        return sb.toString();
    }
}
