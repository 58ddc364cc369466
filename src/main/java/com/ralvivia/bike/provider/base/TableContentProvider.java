/*
 * Implements insert, bulkInsert, update, delete and query once for any set of SQLite tables. Each
 * call first asks the subclass for QueryParams built from the Uri, then uses the helper's writable
 * or readable database. Writes that change at least one row notify observers of the Uri. Queries
 * register that Uri on the returned cursor, so open cursors learn of later writes. Query options
 * that SQLite's query takes but ContentResolver.query lacks travel as Uri query parameters written
 * by the static append methods.
 */
package com.ralvivia.bike.provider.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * A provider over the tables of one SQLite database. The subclass maps each Uri to its table and
 * selection; the query options that SelectionBuilder appends to a Uri are read back in query.
 */
public abstract class TableContentProvider extends ContentProvider {

    /**
     * These are the Uri parameter names that carry the extra query options; the append methods
     * write them and query reads them back.
     */
    private static final String QUERY_DISTINCT = "QUERY_DISTINCT";
    private static final String QUERY_GROUP_BY = "QUERY_GROUP_BY";
    private static final String QUERY_HAVING = "QUERY_HAVING";
    private static final String QUERY_LIMIT = "QUERY_LIMIT";

    /**
     * table is written to, tables is read from (it may name a join), and selection already holds
     * the row id of a row Uri.
     */
    public static class QueryParams {
        public String table;
        public String tables;
        public String idColumn;
        public String idColumnQualified;
        public String selection;
    }

    protected abstract SQLiteOpenHelper getDatabaseHelper();

    /**
     * When true, a bulkInsert is one transaction: all rows or none.
     */
    protected abstract boolean isTransactional();

    protected abstract QueryParams getQueryParams(Uri uri, String selection, String[] selectionArgs);

    @Override
    public boolean onCreate() {
        // Nothing is opened here; each operation gets its database from getDatabaseHelper when it
        // runs.
        return true;
    }

    /**
     * Returns the new row's Uri, or null when the row could not be inserted.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // An insert needs only the target table, so no selection is passed.
        String table = getQueryParams(uri, null, null).table;
        long rowId = getDatabaseHelper().getWritableDatabase().insert(table, null, values);
        // SQLiteDatabase.insert reports a failed row by returning -1 rather than by throwing, and
        // then no change is announced.
        if (rowId == -1) {
            return null;
        }
        notifyChange(uri);
        // For example, a new row with id 42 inserted through .../items returns .../items/42.
        return ContentUris.withAppendedId(uri, rowId);
    }

    /**
     * Returns how many rows were inserted.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = getQueryParams(uri, null, null).table;
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        int res = 0;
        // The same isTransactional value is checked at begin, success and end, so every begin is
        // paired with one end.
        if (isTransactional()) {
            db.beginTransaction();
        }
        try {
            for (ContentValues v : values) {
                // A row whose insert returns -1 is skipped and not counted, and the loop goes on
                // with the next row.
                if (db.insert(table, null, v) != -1) {
                    res++;
                }
            }
            if (isTransactional()) {
                db.setTransactionSuccessful();
            }
        } finally {
            if (isTransactional()) {
                // If an exception left setTransactionSuccessful unreached, ending the transaction
                // rolls back every insert of this call.
                db.endTransaction();
            }
        }
        // Observers hear of the change only when at least one row went in; with an empty array the
        // method returns 0 without notifying.
        if (res > 0) {
            notifyChange(uri);
        }
        return res;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        QueryParams params = getQueryParams(uri, selection, selectionArgs);
        int res = getDatabaseHelper().getWritableDatabase()
                .update(params.table, values, params.selection, selectionArgs);
        if (res > 0) {
            notifyChange(uri);
        }
        return res;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        QueryParams params = getQueryParams(uri, selection, selectionArgs);
        int res = getDatabaseHelper().getWritableDatabase()
                .delete(params.table, params.selection, selectionArgs);
        if (res > 0) {
            notifyChange(uri);
        }
        return res;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        QueryParams params = getQueryParams(uri, selection, selectionArgs);
        // This reads from params.tables, which may name a join. Absent option parameters come back
        // null, which leaves that clause out, and a missing QUERY_DISTINCT counts as false.
        Cursor res = getDatabaseHelper().getReadableDatabase().query(
                uri.getBooleanQueryParameter(QUERY_DISTINCT, false), params.tables, projection,
                params.selection, selectionArgs, uri.getQueryParameter(QUERY_GROUP_BY),
                uri.getQueryParameter(QUERY_HAVING), sortOrder, uri.getQueryParameter(QUERY_LIMIT));
        // The cursor is registered on the query Uri, so a notifyChange from a later write to that
        // Uri reaches this cursor.
        res.setNotificationUri(getContext().getContentResolver(), uri);
        return res;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    public static Uri appendDistinct(Uri uri, boolean distinct) {
        // Each append method returns a new Uri, and the options chain, for example
        // appendLimit(appendDistinct(uri, true), "10").
        return uri.buildUpon().appendQueryParameter(QUERY_DISTINCT, String.valueOf(distinct)).build();
    }

    public static Uri appendGroupBy(Uri uri, String groupBy) {
        return uri.buildUpon().appendQueryParameter(QUERY_GROUP_BY, groupBy).build();
    }

    public static Uri appendHaving(Uri uri, String having) {
        return uri.buildUpon().appendQueryParameter(QUERY_HAVING, having).build();
    }

    public static Uri appendLimit(Uri uri, String limit) {
        // The limit text goes to SQLite's LIMIT clause as is, for example "10", or "20,10" for 10
        // rows after the first 20.
        return uri.buildUpon().appendQueryParameter(QUERY_LIMIT, limit).build();
    }
}
