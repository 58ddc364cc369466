/*
 * Parses a dealer list response: Gson reads the JSON array under data into a list of Dealership.
 * Each Dealership maps snake_case keys such as dealer_mobile and city_name to camelCase String
 * fields. The getter returns the list itself, not a copy, so callers that change it change the
 * model's list. Dealership is a static nested class, so it needs no enclosing instance, and it is
 * Serializable so a single dealer can be passed on its own.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DealershipModel extends BaseModel {
    @SerializedName("data")
    private ArrayList<Dealership> dealerships;

    public ArrayList<Dealership> getDealerships() {
        return dealerships;
    }

    @Override
    public String toString() {
        // Prints the whole list, so each element appears through Dealership.toString with just its
        // id and name.
        final StringBuffer sb = new StringBuffer("DealershipModel{");
        sb.append("dealerships=").append(dealerships);
        sb.append('}');
        return sb.toString();
    }

    public static class Dealership implements Serializable {
        @SerializedName("dealerid")
        private String dealerId;
        @SerializedName("dealername")
        private String dealerName;
        @SerializedName("address")
        private String address;
        @SerializedName("dealer_mobile")
        private String mobile;
        @SerializedName("dealer_pincode")
        private String pincode;
        @SerializedName("dealer_email")
        private String email;
        @SerializedName("city_name")
        private String cityName;
        @SerializedName("locality")
        private String locality;
        @SerializedName("dealer_phone1")
        private String phone1;
        @SerializedName("dealer_phone2")
        private String phone2;
        @SerializedName("dealer_phone3")
        private String phone3;
        @SerializedName("dealer_contactperson")
        private String contactPerson;
        @SerializedName("cardekho_ref_id")
        private String cardekhoRefId;
        @SerializedName("city_id")
        private String cityId;

        public String getCityName() {
            return cityName;
        }

        public String getLocality() {
            return locality;
        }

        public String getPhone1() {
            return phone1;
        }

        public String getPhone2() {
            return phone2;
        }

        public String getPhone3() {
            return phone3;
        }

        public String getContactPerson() {
            return contactPerson;
        }

        public String getCardekhoRefId() {
            return cardekhoRefId;
        }

        public String getCityId() {
            return cityId;
        }

        public String getDealerId() {
            return dealerId;
        }

        /**
         * Only id and name have setters, so a Dealership built by hand carries just those two
         * while every other field stays null.
         */
        public void setDealerId(String dealerId) {
            this.dealerId = dealerId;
        }

        public String getDealerName() {
            return dealerName;
        }

        public void setDealerName(String dealerName) {
            this.dealerName = dealerName;
        }

        /**
         * The label a dealer is reported under: its name.
         */
        public String getDealerLabel() {
            return dealerName;
        }

        public String getAddress() {
            return address;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPincode() {
            return pincode;
        }

        public String getEmail() {
            return email;
        }


        @Override
        public String toString() {
            // This text uses the outer class's label DealershipModel{ and shows only dealerId and
            // dealerName, leaving address, phones and city out of the output.
            final StringBuffer sb = new StringBuffer("DealershipModel{");
            sb.append("dealerId='").append(dealerId).append('\'');
            sb.append(", dealerName='").append(dealerName).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
