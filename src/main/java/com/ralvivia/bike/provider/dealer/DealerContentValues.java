/*
 * Fills the inherited values map for a dealer row through chained setters, one per column, each
 * returning this. Only dealername and dealerid are checked for null; the rest store whatever they
 * are given, null included. A setter that is never called leaves its column out of the map. Every
 * value is a String, and no setter converts or trims it.
 */
package com.ralvivia.bike.provider.dealer;

import com.ralvivia.bike.provider.base.ValuesBase;

/**
 * Content values wrapper for the {@code dealertable} table.
 */
@SuppressWarnings("unused")
public class DealerContentValues extends ValuesBase {
    /**
     * Rejecting null here pairs with DealerCursor.getDealername and getDealerid, which throw
     * NullPointerException when they read a null from these two columns.
     */
    public DealerContentValues setDealername(String value) {
        if (value == null) {
            throw new IllegalArgumentException("dealername must not be null");
        }
        values.put(DealerColumns.DEALERNAME, value);
        return this;
    }

    public DealerContentValues setDealerid(String value) {
        if (value == null) {
            throw new IllegalArgumentException("dealerid must not be null");
        }
        values.put(DealerColumns.DEALERID, value);
        return this;
    }

    public DealerContentValues setCityName(String value) {
        values.put(DealerColumns.CITY_NAME, value);
        return this;
    }

    public DealerContentValues setAddress(String value) {
        values.put(DealerColumns.ADDRESS, value);
        return this;
    }

    public DealerContentValues setLocality(String value) {
        values.put(DealerColumns.LOCALITY, value);
        return this;
    }

    /**
     * The pincode is kept as a String, so leading zeros survive.
     */
    public DealerContentValues setDealerPincode(String value) {
        values.put(DealerColumns.DEALER_PINCODE, value);
        return this;
    }

    public DealerContentValues setDealerPhone1(String value) {
        values.put(DealerColumns.DEALER_PHONE1, value);
        return this;
    }

    public DealerContentValues setDealerPhone2(String value) {
        values.put(DealerColumns.DEALER_PHONE2, value);
        return this;
    }

    public DealerContentValues setDealerPhone3(String value) {
        values.put(DealerColumns.DEALER_PHONE3, value);
        return this;
    }

    public DealerContentValues setDealerMobile(String value) {
        values.put(DealerColumns.DEALER_MOBILE, value);
        return this;
    }

    public DealerContentValues setDealerEmail(String value) {
        values.put(DealerColumns.DEALER_EMAIL, value);
        return this;
    }

    public DealerContentValues setDealerContactperson(String value) {
        values.put(DealerColumns.DEALER_CONTACTPERSON, value);
        return this;
    }

    /**
     * Writes under the column string held by PORTAL_REF_ID, not one spelled like this setter's
     * name.
     */
    public DealerContentValues setPortalRefId(String value) {
        values.put(DealerColumns.PORTAL_REF_ID, value);
        return this;
    }

    public DealerContentValues setCityId(String value) {
        values.put(DealerColumns.CITY_ID, value);
        return this;
    }
}
