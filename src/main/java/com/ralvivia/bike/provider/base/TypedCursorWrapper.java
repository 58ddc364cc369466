/*
 * Wraps a Cursor with getters that look up columns by name, caching each index, and return null
 * for SQL NULL instead of a primitive default.
 */
package com.ralvivia.bike.provider.base;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.HashMap;

public abstract class TypedCursorWrapper extends CursorWrapper {

  private final HashMap<String, Integer> columnIndexCache;

  public TypedCursorWrapper(Cursor cursor) {
    super(cursor);
    // A capacity of 4n/3 keeps n entries under the 0.75 load factor; for example, 6 columns give 8
    // buckets with a threshold of 6.
    columnIndexCache = new HashMap<>(4 * cursor.getColumnCount() / 3, 0.75f);
  }

  protected int resolveColumnIndex(String columnName) {
    Integer columnIndex = columnIndexCache.get(columnName);
    if (columnIndex == null) {
      // Unknown names throw IllegalArgumentException and are not cached.
      columnIndex = getColumnIndexOrThrow(columnName);
      columnIndexCache.put(columnName, columnIndex);
    }
    return columnIndex;
  }

  public String getStringValue(String column) {
    int columnIndex = resolveColumnIndex(column);
    return isNull(columnIndex) ? null : getString(columnIndex);
  }

  public Integer getIntegerValue(String column) {
    int columnIndex = resolveColumnIndex(column);
    return isNull(columnIndex) ? null : getInt(columnIndex);
  }

  public Long getLongValue(String column) {
    int columnIndex = resolveColumnIndex(column);
    return isNull(columnIndex) ? null : getLong(columnIndex);
  }
}
