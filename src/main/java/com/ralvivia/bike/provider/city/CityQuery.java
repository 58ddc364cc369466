package com.ralvivia.bike.provider.city;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.ralvivia.bike.provider.base.SelectionBuilder;

/**
 * Selection for the {@code citytable} table.
 */
public class CityQuery extends SelectionBuilder<CityQuery> {
    @Override
    protected Uri getBaseUri() {
        // buildUri starts from this URI, so every CityQuery targets citytable.
        return CityColumns.CONTENT_URI;
    }

    /**
     * Perform the query using the given content resolver.
     *
     * @param contentResolver The content resolver to use.
     * @param projection      The projection to use, or {@code null} for every field.
     */
    public CityCursor query(ContentResolver contentResolver, String[] projection) {

        Cursor cursor = contentResolver.query(buildUri(), projection, getSelection(), getSelectionArgs(), getOrderBy());
        // ContentResolver.query can return null, so callers must check the result. A non-null
        // cursor is the caller's to close.
        return cursor == null ? null : new CityCursor(cursor);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, null)}.
     */
    public CityCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null);
    }
}
