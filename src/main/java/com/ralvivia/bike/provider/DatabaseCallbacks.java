/*
 * Hooks that CityDealerDatabase calls before and after table creation, on each open and on
 * upgrade. All four bodies are empty.
 */
package com.ralvivia.bike.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseCallbacks {

  private static final String logTag = DatabaseCallbacks.class.getSimpleName();

  public void onOpened(Context context, SQLiteDatabase db) {
  }

  public void onBeforeCreate(Context context, SQLiteDatabase db) {
  }

  public void onAfterCreate(Context context, SQLiteDatabase db) {
  }

  public void onUpgraded(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
