/*
 * Parses a "data" array of rows into Price objects, one per variant. Each row holds a variant
 * name, an ex-showroom price and an on-road price, all kept as strings exactly as sent, so callers
 * must parse them before doing any arithmetic. Only the variant name and ex-showroom price have
 * getters.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PriceApiModel extends BaseModel {

    public ArrayList<Price> getPrices() {
        return prices;
    }

    /**
     * A serializable inner class, so creating one outside parsing needs an enclosing PriceApiModel
     * instance.
     */
    public class Price implements Serializable {
        public String getVariantName() {
            return variantName;
        }

        public String getExShowroomPrice() {
            return exShowroomPrice;
        }

        @SerializedName("variant_name")
        private String variantName;

        @SerializedName("ex_showroom_price")
        private String exShowroomPrice;

        /**
         * There is no getter for this field, so the on-road figure is reachable only through
         * toString.
         */
        @SerializedName("on_road_price")
        private String onRoadPrice;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Price{");
            sb.append("variantName='").append(variantName).append('\'');
            sb.append(", exShowroomPrice='").append(exShowroomPrice).append('\'');
            sb.append(", onRoadPrice='").append(onRoadPrice).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    @SerializedName("data")
    private ArrayList<Price> prices;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PriceApiModel{");
        sb.append("prices=").append(prices);
        sb.append('}');
        return sb.toString();
    }
}
