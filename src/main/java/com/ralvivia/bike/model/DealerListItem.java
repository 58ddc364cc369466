/*
 * Holds one dealer row read from an Android Cursor rather than from JSON. fillFromCursor copies
 * eight named columns of the cursor's current row into the fields and returns the same object, so
 * a row becomes an item in one expression. Every field is a String and only getters expose them.
 * The mobile number is exposed solely in prefixed form.
 */
package com.ralvivia.bike.model;

import android.database.Cursor;

import java.io.Serializable;

public class DealerListItem implements Serializable {
    private String dealerName;
    private String dealerAddress;
    private String dealerPhone1;
    private String dealerPhone2;
    private String dealerPhone3;
    private String dealerMobile;
    private String dealerPin;
    private String dealerEmail;

    /**
     * Prepends +91 by plain concatenation with no checks, so "12345" becomes "+9112345" and a null
     * mobile becomes "+91null".
     */
    public String getFormattedMobile() {
        return "+91" + dealerMobile;
    }

    public String getDealerName() {
        return dealerName;
    }

    public String getDealerAddress() {
        return dealerAddress;
    }

    public String getDealerPhone1() {
        return dealerPhone1;
    }

    public String getDealerPhone2() {
        return dealerPhone2;
    }

    public String getDealerPhone3() {
        return dealerPhone3;
    }

    public String getDealerPin() {
        return dealerPin;
    }

    public String getDealerEmail() {
        return dealerEmail;
    }

    /**
     * Reads only the row the cursor currently points at, so the caller must move it first, e.g.
     * with moveToNext. Each column is looked up by name on every call, and getColumnIndex gives -1
     * for a name the result lacks. Returning this allows new
     * DealerListItem().fillFromCursor(cursor).
     */
    public DealerListItem fillFromCursor(Cursor cursor) {
        dealerName = cursor.getString(cursor.getColumnIndex("dealername"));
        dealerAddress = cursor.getString(cursor.getColumnIndex("address"));
        dealerPhone1 = cursor.getString(cursor.getColumnIndex("dealer_phone1"));
        dealerPhone2 = cursor.getString(cursor.getColumnIndex("dealer_phone2"));
        dealerPhone3 = cursor.getString(cursor.getColumnIndex("dealer_phone3"));
        dealerPin = cursor.getString(cursor.getColumnIndex("dealer_pincode"));
        dealerEmail = cursor.getString(cursor.getColumnIndex("dealer_email"));
        dealerMobile=cursor.getString(cursor.getColumnIndex("dealer_mobile"));
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DealerListItem{");
        sb.append("dealerName='").append(dealerName).append('\'');
        sb.append(", dealerAddress='").append(dealerAddress).append('\'');
        sb.append(", dealerPhone1='").append(dealerPhone1).append('\'');
        sb.append(", dealerPhone2='").append(dealerPhone2).append('\'');
        sb.append(", dealerPhone3='").append(dealerPhone3).append('\'');
        sb.append(", dealerMobile='").append(dealerMobile).append('\'');
        sb.append(", dealerPin='").append(dealerPin).append('\'');
        sb.append(", dealerEmail='").append(dealerEmail).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
