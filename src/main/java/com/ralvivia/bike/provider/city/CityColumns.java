/*
 * Holds the city table's content URI and column names, which CityContentValues, CityQuery and
 * CityCursor share; PROJECTION is _ID from BaseColumns followed by all five city columns.
 */
package com.ralvivia.bike.provider.city;

import android.net.Uri;
import android.provider.BaseColumns;

public class CityColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://com.ralvivia.bike.syncadapter.splash/citytable");

    public static final String CITYNAME = "cityname";

    public static final String CITY_ID = "city_id";

    public static final String STATE_NAME = "state_name";

    public static final String STATE_CODE = "state_code";

    public static final String IS_BOOKING = "is_booking";

    public static final String[] PROJECTION = {
            _ID,
            CITYNAME,
            CITY_ID,
            STATE_NAME,
            STATE_CODE,
            IS_BOOKING,
    };

}
