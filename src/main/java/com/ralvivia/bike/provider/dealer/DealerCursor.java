package com.ralvivia.bike.provider.dealer;

import android.database.Cursor;

import com.ralvivia.bike.provider.base.TypedCursorWrapper;

/**
 * Cursor wrapper for the {@code dealertable} table.
 */
public class DealerCursor extends TypedCursorWrapper {
    /**
     * Typed getters exist only for dealername, dealerid, city_name and city_id. Other columns need
     * the inherited wrapper reads.
     */
    public DealerCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Value of the {@code dealername} column.
     * Cannot be {@code null}.
     */
    public String getDealername() {
        String res = getStringValue(DealerColumns.DEALERNAME);
        if (res == null) {
            // A null here breaks the non-null rule that DealerContentValues enforces on write, so
            // this fails fast instead of returning null.
            throw new NullPointerException("The value of 'dealername' in the database was null, which is not allowed according to the model definition");
        }
        return res;
    }

    /**
     * Value of the {@code dealerid} column.
     * Cannot be {@code null}.
     */
    public String getDealerid() {
        String res = getStringValue(DealerColumns.DEALERID);
        if (res == null) {
            throw new NullPointerException("The value of 'dealerid' in the database was null, which is not allowed according to the model definition");
        }
        return res;
    }

    /**
     * Value of the {@code city_name} column.
     * Can be {@code null}.
     */
    public String getCityName() {
        return getStringValue(DealerColumns.CITY_NAME);
    }

    /**
     * Value of the {@code city_id} column.
     * Can be {@code null}.
     */
    public String getCityId() {
        return getStringValue(DealerColumns.CITY_ID);
    }
}
