/*
 * One booking record, which Gson fills by mapping snake_case JSON keys such as "dealer_name",
 * "payment_status" and "payu_transaction_id" onto camelCase string fields. The class declares no
 * setters, so its values come from deserialization and are read back through getters.
 * dealerAddress has no getter and is only visible through toString. toString lists every field,
 * which makes it usable for logging a whole record.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

public class BookingHistory extends BaseModel {

    public String getDealerName() {
        return dealerName;
    }

    @SerializedName("dealer_name")
    private String dealerName;

    @SerializedName("dealer_address")
    private String dealerAddress;

    @SerializedName("email")
    private String email;

    @SerializedName("name")
    private String name;

    public String getColor() {
        return color;
    }

    @SerializedName("color")
    private String color;

    @SerializedName("date")
    private String date;

    @SerializedName("payment_status")
    private String paymentStatus;

    @SerializedName("transaction_id")
    private String transactionId;

    @SerializedName("mobile")
    private String mobile;

    /**
     * The JSON key is "payment_mod" exactly as written; changing it here breaks the mapping even
     * though the field name stays the same.
     */
    @SerializedName("payment_mod")
    private String paymentMode;

    public String getPayuTransactionId() {
        return payuTransactionId;
    }

    @SerializedName("variant")
    private String variant;

    /**
     * Stored separately from transactionId because the JSON carries two ids under different keys,
     * "transaction_id" and "payu_transaction_id".
     */
    @SerializedName("payu_transaction_id")
    private String payuTransactionId;


    public String getPaymentMode() {
        return paymentMode;
    }

    public String getVariant() {
        return variant;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        // Some labels differ from the field names: mobile is printed as number, and three fields
        // use snake_case labels, so log text does not match the Java names one to one.
        final StringBuilder sb = new StringBuilder("BookingHistory{");
        sb.append("name='").append(name).append('\'');
        sb.append(", date='").append(date).append('\'');
        sb.append(", payment_status='").append(paymentStatus).append('\'');
        sb.append(", transaction_id='").append(transactionId).append('\'');
        sb.append(", number='").append(mobile).append('\'');
        sb.append(", paymentMode='").append(paymentMode).append('\'');
        sb.append(", variant='").append(variant).append('\'');
        sb.append(", payuTransactionId='").append(payuTransactionId).append('\'');
        sb.append(", dealerName='").append(dealerName).append('\'');
        sb.append(", dealerAddress='").append(dealerAddress).append('\'');
        sb.append(", email='").append(email).append('\'');
        sb.append(", color='").append(color).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
