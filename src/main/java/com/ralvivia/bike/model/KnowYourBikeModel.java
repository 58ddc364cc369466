/*
 * Reads a list of headed pages: Gson fills the data array into KnowYourBikeItem entries, each
 * holding a heading and a page_url string. The list stays null when data is missing.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class KnowYourBikeModel extends BaseModel {
    @SerializedName("data")
    private ArrayList<KnowYourBikeItem> items;

    public KnowYourBikeModel() {
    }

    public ArrayList<KnowYourBikeItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "KnowYourBikeModel{" +
                "kybDataList=" + items +
                '}';
    }

    /**
     * A non-static inner class, so an item built in code needs an enclosing KnowYourBikeModel; its
     * two fields have getters only.
     */
    public class KnowYourBikeItem implements Serializable {
        @SerializedName("heading")
        private String heading;
        @SerializedName("page_url")
        private String pageUrl;

        public String getHeading() {
            return heading;
        }

        public String getPageUrl() {
            return pageUrl;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("KnowYourBike{");
            sb.append("heading='").append(heading).append('\'');
            sb.append(", pageUrl='").append(pageUrl).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
