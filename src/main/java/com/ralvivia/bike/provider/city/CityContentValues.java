/*
 * Fills the inherited values map for a city row through chained setters, each putting one column
 * and returning this. Setting cityname or city id to null throws IllegalArgumentException before
 * anything is stored. State name, state code and the booking flag accept null as a value. A column
 * whose setter is never called is simply absent from the map.
 */
package com.ralvivia.bike.provider.city;

import com.ralvivia.bike.provider.base.ValuesBase;

/**
 * Content values wrapper for the {@code citytable} table.
 */
@SuppressWarnings("unused")
public class CityContentValues extends ValuesBase {
    public CityContentValues setCityname(String value) {
        if (value == null) {
            throw new IllegalArgumentException("cityname must not be null");
        }
        values.put(CityColumns.CITYNAME, value);
        return this;
    }

    public CityContentValues setCityId(String value) {
        if (value == null) {
            throw new IllegalArgumentException("cityId must not be null");
        }
        values.put(CityColumns.CITY_ID, value);
        return this;
    }

    public CityContentValues setStateName(String value) {
        values.put(CityColumns.STATE_NAME, value);
        return this;
    }

    public CityContentValues setStateCode(String value) {
        values.put(CityColumns.STATE_CODE, value);
        return this;
    }

    public CityContentValues setIsBooking(String value) {
        values.put(CityColumns.IS_BOOKING, value);
        return this;
    }
}
