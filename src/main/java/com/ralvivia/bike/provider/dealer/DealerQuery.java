package com.ralvivia.bike.provider.dealer;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.ralvivia.bike.provider.base.SelectionBuilder;

/**
 * Selection for the {@code dealertable} table.
 */
public class DealerQuery extends SelectionBuilder<DealerQuery> {
    @Override
    protected Uri getBaseUri() {
        // buildUri starts from this URI, so every DealerQuery targets dealertable.
        return DealerColumns.CONTENT_URI;
    }

    /**
     * Perform the query using the given content resolver.
     *
     * @param contentResolver The content resolver to use.
     * @param projection      The projection to use, or {@code null} for every field.
     */
    public DealerCursor query(ContentResolver contentResolver, String[] projection) {

        Cursor cursor = contentResolver.query(buildUri(), projection, getSelection(), getSelectionArgs(), getOrderBy());
        // Null when the resolver returns null. Callers must check the result and close a non-null
        // cursor.
        return cursor == null ? null : new DealerCursor(cursor);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, null)}.
     */
    public DealerCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null);
    }

    /**
     * Adds a condition on dealerid with all given values. addCondition decides how several values
     * combine.
     */
    public DealerQuery whereDealerId(String... value) {
        addCondition(DealerColumns.DEALERID, value);
        return this;
    }
}
