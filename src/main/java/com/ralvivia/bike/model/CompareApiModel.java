/*
 * Holds one "data" object containing a "parent_model" and a "compare_model" list, both parsed as
 * CompareModel.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CompareApiModel extends BaseModel {

    /**
     * A non-static inner class, so creating one outside parsing needs an enclosing CompareApiModel
     * instance.
     */
    public class CompareData {
        public CompareModel getParentModel() {
            return parentModel;
        }

        public ArrayList<CompareModel> getCompareModels() {
            return compareModels;
        }

        @SerializedName("parent_model")
        private CompareModel parentModel;

        @SerializedName("compare_model")
        private ArrayList<CompareModel> compareModels;
    }

    public CompareData getCompareData() {
        return compareData;
    }

    @SerializedName("data")
    private CompareData compareData;
}
