/*
 * Manages the SQLite database "leaddatabase", which holds a lead table and a data table of JSON
 * text keyed by page name. onCreate builds both tables. updateData, insertData and getData read
 * and write data_table rows, each using the page name as key. A page has to be stored with
 * insertData first, because updateData only changes rows that already exist. getData gives an
 * empty string when no row matches.
 */
package com.ralvivia.bike.config2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvivia.bike.util.DebugLog;

public class LeadDatabaseHelper extends SQLiteOpenHelper {

    private static final int version = 2;
    private static final String[] leadColumns = {"_id", "lead_id", "lead_type",
            "lead_name", "source", "city_id", "dealer_id", "email_id",
            "mobile", "payment_mode", "user_id", "sync_status", "color",
            "variant", "dse_name"};

    private Context context;
    /**
     * Projection used by getData; only json_data is read from it.
     */
    private String[] dataColumns = {"_id", "page_name", "json_data"};

    /**
     * Lead database helper constructor
     *
     * @param context
     */
    public LeadDatabaseHelper(Context context) {
        super(context, "leaddatabase", null, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        final String leadDbQuery = "create table if not exists lead_table (_id"
                + " integer primary key, lead_id text, lead_name text,"
                + " source text, city_id text, lead_type text, email_id text,"
                + " mobile text, payment_mode text, user_id text,"
                + " sync_status text, dealer_id text, color text, dse_name text, variant text)";

        // page_name has no unique constraint, so inserting the same key twice creates two rows,
        // and getData then reads whichever row the query returns first.
        final String dataDbQuery = "CREATE TABLE IF NOT EXISTS data_table"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + " page_name TEXT NOT NULL, json_data TEXT NOT NULL)";

        db.execSQL(leadDbQuery);
        db.execSQL(dataDbQuery);
    }

    /**
     * Drops only data_table, so cached JSON is lost while lead_table rows survive; the table is
     * rebuilt by onCreate because lead_table's CREATE uses IF NOT EXISTS and does nothing when
     * that table is already there.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS data_table");
        onCreate(db);
    }

    public int updateData(String key, String data) {
        int id = -1;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // setTransactionSuccessful is reached only if no exception is thrown, so
            // endTransaction in finally commits on success and rolls back otherwise, leaving id at
            // -1.
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            String[] whereArgs = {key};
            cv.put("json_data", data);
            DebugLog.error("Hornet-Consumer", "updating db");
            // Returns the number of rows changed, which is 0 when no row has this page_name.
            id = db.update("data_table", cv, "page_name = ?", whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.error("Hornet-Consumer", "excepiton: " + e.getMessage());
        } finally {
            db.endTransaction();
        }

        return id;
    }

    public long insertData(String key, String data) {
        long id = -1;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("page_name", key);
            cv.put("json_data", data);
            DebugLog.error("Hornet-Consumer", "inserting into db");
            // Returns the new row id, or -1 if the insert fails.
            id = db.insert("data_table", null, cv);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.error("Hornet-Consumer", "exception: " + e.getMessage());
        } finally {
            db.endTransaction();
        }

        return id;
    }

    public String getData(String key) {
        Cursor cursor;
        String data = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String[] whereArgs = {key};

        cursor = db.query("data_table", dataColumns, "page_name = ?", whereArgs, null, null, null
        );

        if (cursor != null) {
            // On an empty result moveToFirst fails, and getString below throws the caught
            // CursorIndexOutOfBoundsException, so the method returns "".
            cursor.moveToFirst();
            try {
                data = cursor.getString(cursor.getColumnIndex("json_data"));
            } catch (CursorIndexOutOfBoundsException e) {
                DebugLog.error("Hornet-Consumer", "exception: " + e.getMessage());
            }
            cursor.close();
        }

        return data;
    }
}
