/*
 * Exposes the three tables under one authority. Each table URI maps to an even match code and each
 * table/# row URI to the next odd code. getType turns a code into a dir or item MIME type.
 * getQueryParams turns it into the table, id column and final selection for the
 * TableContentProvider base class. The insert, update, delete, query and bulkInsert overrides only
 * delegate to that base, and the helper comes from the CityDealerDatabase singleton.
 */
package com.ralvivia.bike.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.ralvivia.bike.provider.base.TableContentProvider;

/**
 * The content provider for this database
 */
public class CityDealerNotificationProvider extends TableContentProvider {

  private static final String logTag = CityDealerNotificationProvider.class.getSimpleName();

  /**
   * NO_MATCH (-1) is returned for any URI not registered below.
   */
  private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

  static {
    uriMatcher.addURI("com.ralvivia.bike.syncadapter.splash", "citytable", 0);
    // The # wildcard matches only a numeric segment, so citytable/abc does not match code 1.
    uriMatcher.addURI("com.ralvivia.bike.syncadapter.splash", "citytable/#", 1);
    uriMatcher.addURI("com.ralvivia.bike.syncadapter.splash", "dealertable", 2);
    uriMatcher.addURI("com.ralvivia.bike.syncadapter.splash", "dealertable/#", 3);
    uriMatcher.addURI("com.ralvivia.bike.syncadapter.splash", "notificationtable", 4);
    uriMatcher.addURI("com.ralvivia.bike.syncadapter.splash", "notificationtable/#", 5);
  }

  @Override
  protected SQLiteOpenHelper getDatabaseHelper() {
    // Each call returns the same shared helper.
    return CityDealerDatabase.getInstance(getContext());
  }

  @Override
  protected boolean isTransactional() {
    return false;
  }

  @Override
  public String getType(Uri uri) {
    switch (uriMatcher.match(uri)) {
      case 0:
        return "vnd.android.cursor.dir/citytable";
      case 1:
        return "vnd.android.cursor.item/citytable";
      case 2:
        return "vnd.android.cursor.dir/dealertable";
      case 3:
        return "vnd.android.cursor.item/dealertable";
      case 4:
        return "vnd.android.cursor.dir/notificationtable";
      case 5:
        return "vnd.android.cursor.item/notificationtable";
    }
    // Unregistered URIs get null here rather than an exception.
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return super.insert(uri, values);
  }

  @Override
  public int bulkInsert(Uri uri, ContentValues[] values) {
    return super.bulkInsert(uri, values);
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return super.update(uri, values, selection, selectionArgs);
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return super.delete(uri, selection, selectionArgs);
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    return super.query(uri, projection, selection, selectionArgs, sortOrder);
  }

  @Override
  protected QueryParams getQueryParams(Uri uri, String selection, String[] selectionArgs) {
    QueryParams res = new QueryParams();
    String id;
    int matchedId = uriMatcher.match(uri);
    switch (matchedId) {
      case 0: // citytable
      case 1: // citytable/#
        id = null;
        if (matchedId == 1) {
          // For a row URI the id is its last segment, e.g. .../citytable/7 gives 7.
          id = uri.getLastPathSegment();
        }
        res.table = "citytable";
        res.idColumn = "_id";
        res.tables = "citytable";
        res.idColumnQualified = "citytable._id";
        break;
      case 2: // dealertable
      case 3: // dealertable/#
        id = null;
        if (matchedId == 3) {
          id = uri.getLastPathSegment();
        }
        res.table = "dealertable";
        res.idColumn = "_id";
        res.tables = "dealertable";
        res.idColumnQualified = "dealertable._id";
        break;
      case 4: // notificationtable
      case 5: // notificationtable/#
        id = null;
        if (matchedId == 5) {
          id = uri.getLastPathSegment();
        }
        res.table = "notificationtable";
        res.idColumn = "_id";
        res.tables = "notificationtable";
        res.idColumnQualified = "notificationtable._id";
        break;
      default: {
        // Any URI the matcher does not know ends here with IllegalArgumentException.
        throw new IllegalArgumentException(
            "The uri '" + uri + "' is not supported by this ContentProvider");
      }
    }

    switch (matchedId) {
      case 1:
      case 3:
      case 5:
        if (id == null) {
          id = uri.getLastPathSegment();
        }
    }
    // The id condition is ANDed with the caller's selection, which is parenthesised so its OR
    // terms stay grouped. For example, citytable/7 with "cityname=? or state_code=?" gives
    // "citytable._id=7 and (cityname=? or state_code=?)". Without an id, the caller's selection
    // passes through unchanged, possibly null.
    if (id != null) {
      if (selection != null) {
        res.selection = res.table + "." + res.idColumn + "=" + id + " and (" + selection + ")";
      } else {
        res.selection = res.table + "." + res.idColumn + "=" + id;
      }
    } else {
      res.selection = selection;
    }
    return res;
  }
}
