package com.ralvivia.bike.provider.city;

import android.database.Cursor;

import com.ralvivia.bike.provider.base.TypedCursorWrapper;

/**
 * Cursor wrapper for the {@code citytable} table.
 */
public class CityCursor extends TypedCursorWrapper {
    /**
     * Defines no column getters of its own, so reads go through the inherited wrapper methods.
     */
    public CityCursor(Cursor cursor) {
        super(cursor);
    }
}
