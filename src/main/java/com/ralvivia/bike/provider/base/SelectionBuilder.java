/*
 * Accumulates a WHERE clause with positional arguments, an ORDER BY list, and optional distinct,
 * group-by, having and limit settings. Subclasses supply the base URI and add conditions through
 * addCondition. buildUri appends the optional settings to that URI, while selection, arguments and
 * order are read through their own getters. T is the concrete subclass, so chained calls keep its
 * type.
 */
package com.ralvivia.bike.provider.base;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class SelectionBuilder<T extends SelectionBuilder<?>> {

  private final StringBuilder selection = new StringBuilder();

  private final List<String> selectionArgs = new ArrayList<>(5);

  private final StringBuilder orderBy = new StringBuilder();

  /**
   * These four stay null until set, and buildUri appends only the non-null ones.
   */
  Boolean distinct;

  String groupBy;

  String having;

  Integer limit;

  protected abstract Uri getBaseUri();

  /**
   * true means descending; addOrderBy("a", false) then addOrderBy("b", true) yields "a,b DESC".
   */
  public T addOrderBy(String column, boolean direction) {
    if (orderBy.length() > 0) {
      orderBy.append(",");
    }
    orderBy.append(column);
    if (direction) {
      orderBy.append(" DESC");
    }
    return (T) this;
  }

  /**
   * A null array or a single null value becomes IS NULL, one value becomes =?, and several become
   * IN (?,?,...) with one argument each. The array must be null or non-empty, since an empty one
   * throws ArrayIndexOutOfBoundsException.
   */
  protected void addCondition(String column, Object[] values) {
    selection.append(column);
    if (values == null) {
      selection.append(" IS NULL");
    } else {
      if (values.length > 1) {
        selection.append(" IN (");
        for (int i = 0; i < values.length; i++) {
          selection.append("?");
          if (i < values.length - 1) {
            selection.append(",");
          }
          selectionArgs.add(toSqlArg(values[i]));
        }
        selection.append(")");
      } else {
        if (values[0] == null) {
          selection.append(" IS NULL");
        } else {
          selection.append("=?");
          selectionArgs.add(toSqlArg(values[0]));
        }
      }
    }
  }

  /**
   * Dates become epoch milliseconds, Booleans 1 or 0, enums their ordinal, and anything else
   * String.valueOf.
   */
  private String toSqlArg(Object value) {
    if (value instanceof Date) {
      return String.valueOf(((Date) value).getTime());
    }
    if (value instanceof Boolean) {
      return ((Boolean) value) ? "1" : "0";
    }
    if (value instanceof Enum) {
      return String.valueOf(((Enum) value).ordinal());
    }
    return String.valueOf(value);
  }

  protected Object[] boxLongs(long... args) {
    Object[] out = new Object[args.length];
    for (int i = 0; i < args.length; i++) {
      out[i] = args[i];
    }
    return out;
  }

  public String getSelection() {
    return selection.toString();
  }

  public String[] getSelectionArgs() {
    int count = selectionArgs.size();
    // Returns null rather than an empty array when no arguments were added.
    if (count == 0) {
      return null;
    }
    return selectionArgs.toArray(new String[count]);
  }

  public String getOrderBy() {
    return orderBy.length() > 0 ? orderBy.toString() : null;
  }

  public Uri buildUri() {
    Uri uri = getBaseUri();
    if (distinct != null) {
      uri = TableContentProvider.appendDistinct(uri, distinct);
    }
    if (groupBy != null) {
      uri = TableContentProvider.appendGroupBy(uri, groupBy);
    }
    if (having != null) {
      uri = TableContentProvider.appendHaving(uri, having);
    }
    if (limit != null) {
      uri = TableContentProvider.appendLimit(uri, String.valueOf(limit));
    }
    return uri;
  }
}
