/*
 * Gives the dealer table's content URI and column names. DealerContentValues uses them for writes,
 * and DealerCursor and DealerQuery use them for reads and filters. PROJECTION is _ID followed by
 * all fourteen dealer columns in declaration order.
 */
package com.ralvivia.bike.provider.dealer;

import android.net.Uri;
import android.provider.BaseColumns;

public class DealerColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://com.ralvivia.bike.syncadapter.splash/dealertable");

    public static final String DEALERNAME = "dealername";

    public static final String DEALERID = "dealerid";

    public static final String CITY_NAME = "city_name";

    public static final String ADDRESS = "address";

    public static final String LOCALITY = "locality";

    public static final String DEALER_PINCODE = "dealer_pincode";

    public static final String DEALER_PHONE1 = "dealer_phone1";

    public static final String DEALER_PHONE2 = "dealer_phone2";

    public static final String DEALER_PHONE3 = "dealer_phone3";

    public static final String DEALER_MOBILE = "dealer_mobile";

    public static final String DEALER_EMAIL = "dealer_email";

    public static final String DEALER_CONTACTPERSON = "dealer_contactperson";

    /**
     * The column string differs from this constant's name; SQL and the values map use the string,
     * so renaming the constant alone leaves the stored column unchanged.
     */
    public static final String PORTAL_REF_ID = "cardekho_ref_id";

    /**
     * Same column string as CityColumns.CITY_ID.
     */
    public static final String CITY_ID = "city_id";

    public static final String[] PROJECTION = {
            _ID,
            DEALERNAME,
            DEALERID,
            CITY_NAME,
            ADDRESS,
            LOCALITY,
            DEALER_PINCODE,
            DEALER_PHONE1,
            DEALER_PHONE2,
            DEALER_PHONE3,
            DEALER_MOBILE,
            DEALER_EMAIL,
            DEALER_CONTACTPERSON,
            PORTAL_REF_ID,
            CITY_ID,
    };

}
