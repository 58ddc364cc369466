/*
 * Keeps one process-wide SQLite helper for the city, dealer and notification database, built from
 * the application context. getInstance picks a constructor by platform level. onCreate builds
 * three tables and their indexes between the before- and after-create hooks. onOpen turns on
 * foreign-key enforcement for writable connections before the opened hook runs. Every lifecycle
 * step is forwarded to a DatabaseCallbacks instance, which is also where upgrades go.
 */
package com.ralvivia.bike.provider;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class CityDealerDatabase extends SQLiteOpenHelper {

  private static final String logTag = CityDealerDatabase.class.getSimpleName();

  /**
   * Application context handed to every callback.
   */
  private final Context context;
  private final DatabaseCallbacks callbacks;

  public static CityDealerDatabase getInstance(Context context) {
    // The helper is created on the first call; later calls ignore their context argument and
    // return the same helper.
    if (instance == null) {
      instance = createHelper(context.getApplicationContext());
    }
    return instance;
  }

  private static CityDealerDatabase instance;

  private static CityDealerDatabase createHelper(Context context) {
    // The SQLiteOpenHelper constructor that takes an error handler exists only from API 11, so
    // older devices use the constructor without it.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? createLegacy(context)
        : createModern(context);
  }

  private static CityDealerDatabase createLegacy(Context context) {
    return new CityDealerDatabase(context);
  }

  private CityDealerDatabase(Context context) {
    // Schema version 1; raising it makes SQLiteOpenHelper call onUpgrade with the old and new
    // numbers.
    super(context, "citydealernotification.db", null, 1);
    this.context = context;
    this.callbacks = new DatabaseCallbacks();
  }

  @TargetApi(11)
  private static CityDealerDatabase createModern(Context context) {
    return new CityDealerDatabase(context, new DefaultDatabaseErrorHandler());
  }

  @TargetApi(11)
  private CityDealerDatabase(Context context, DatabaseErrorHandler errorHandler) {
    super(context, "citydealernotification.db", null, 1, errorHandler);
    this.context = context;
    this.callbacks = new DatabaseCallbacks();
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    this.callbacks.onBeforeCreate(this.context, db);

    // With UNIQUE and ON CONFLICT REPLACE, inserting a row whose (city_id, cityname) pair already
    // exists deletes the old row and inserts the new one under a fresh _id.
    db.execSQL("CREATE TABLE IF NOT EXISTS citytable ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "cityname TEXT NOT NULL, city_id TEXT NOT NULL, state_name TEXT, state_code TEXT, is_booking TEXT "
        + ", CONSTRAINT unique_city UNIQUE (city_id, cityname) ON CONFLICT REPLACE"
        + " );");
    db.execSQL("CREATE INDEX IDX_CITYTABLE_CITYNAME  ON citytable ( cityname );");

    db.execSQL("CREATE TABLE IF NOT EXISTS dealertable ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "dealername TEXT NOT NULL, dealerid TEXT NOT NULL, city_name TEXT, address TEXT, "
        + "locality TEXT, dealer_pincode TEXT, dealer_phone1 TEXT, dealer_phone2 TEXT, "
        + "dealer_phone3 TEXT, dealer_mobile TEXT, dealer_email TEXT, dealer_contactperson TEXT, "
        + "cardekho_ref_id TEXT, city_id TEXT "
        + ", CONSTRAINT unique_dealer UNIQUE (dealerid, dealername) ON CONFLICT REPLACE"
        + " );");
    db.execSQL("CREATE INDEX IDX_DEALERTABLE_DEALERNAME  ON dealertable ( dealername );");

    // Unlike the other two tables, notificationtable has no uniqueness constraint, so repeated
    // inserts of the same notification_id add separate rows.
    db.execSQL("CREATE TABLE IF NOT EXISTS notificationtable ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "notification_id TEXT NOT NULL, notification_title TEXT, notification_type TEXT, "
        + "notification_msg TEXT, notification_image TEXT, a_id TEXT, "
        + "dealer_id TEXT, cloud_owner TEXT, notification_time TEXT, tag TEXT, html_source TEXT, "
        + "notification_status INTEGER"
        + " );");

    callbacks.onAfterCreate(context, db);
  }

  @Override
  public void onOpen(SQLiteDatabase db) {
    super.onOpen(db);
    if (!db.isReadOnly()) {
      enableForeignKeys(db);
    }
    callbacks.onOpened(context, db);
  }

  private void enableForeignKeys(SQLiteDatabase db) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      executeForeignKeysPragma(db);
    } else {
      setForeignKeysEnabled(db);
    }
  }

  private void executeForeignKeysPragma(SQLiteDatabase db) {
    db.execSQL("PRAGMA foreign_keys=ON;");
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private void setForeignKeysEnabled(SQLiteDatabase db) {
    db.setForeignKeyConstraintsEnabled(true);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    callbacks.onUpgraded(context, db, oldVersion, newVersion);
  }
}
