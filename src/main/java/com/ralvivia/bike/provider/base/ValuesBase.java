/*
 * Holds one ContentValues that subclasses fill; getValues returns that same instance.
 */
package com.ralvivia.bike.provider.base;

import android.content.ContentValues;

public abstract class ValuesBase {

  protected final ContentValues values = new ContentValues();

  public ContentValues getValues() {
    return values;
  }
}
