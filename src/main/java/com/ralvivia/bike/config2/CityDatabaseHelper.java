/*
 * Opens the SQLite database "citydatabase" at schema version 2. The first time the database is
 * created, it builds one city table with id, name, pincode and mapping text columns.
 */
package com.ralvivia.bike.config2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CityDatabaseHelper extends SQLiteOpenHelper {

    private static int openCount = 0;
    private static final int version = 2;
    /**
     * Lists only three of the six columns that onCreate defines.
     */
    private static final String[] cityColumns = {"_id","city_id","city_name"};

    public CityDatabaseHelper(Context context) {
        super(context, "citydatabase", null, version);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        String sql = "create table city_table (_id integer primary key, city_id text, city_name text, cardekho_city text ,city_pincode text,city_mapped text)";
        db.execSQL(sql);
    }

    /**
     * The empty body leaves an existing city_table as it is when the version rises.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }
}
