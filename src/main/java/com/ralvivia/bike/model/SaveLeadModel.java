/*
 * Result of saving a lead: a user id and a lead id with getters, a transaction id, and a flag
 * telling whether an OTP was sent.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

public class SaveLeadModel extends BaseModel {

    public boolean isOtpSent() {
        return otpSent;
    }

    /**
     * A JSON boolean under "otp_send"; when the key is absent, the field keeps the Java default of
     * false.
     */
    @SerializedName("otp_send")
    private boolean otpSent;

    public String getUserId() {
        return userId;
    }

    public String getLeadId() {
        return leadId;
    }

    @SerializedName("user_id")
    private String userId;

    /**
     * There is no getter for this field, so it appears only in toString.
     */
    @SerializedName("txn_id")
    private String txnId;

    @SerializedName("lead_id")
    private String leadId;

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("SaveLeadModel{");
        sb.append("userId='").append(userId).append('\'');
        sb.append(", leadId='").append(leadId).append('\'');
        sb.append(", otpSent=").append(otpSent);
        sb.append(", txnId='").append(txnId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
