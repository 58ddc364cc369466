package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;

/**
 * Stand-in for ActiveAndroid's model base: a row of the model's table, inserted on the first
 * save and updated by its id on later ones.
 */
public abstract class Model {
    private Long id;

    /** Inserts or updates this row; returns its id. */
    public final Long save() {
        SQLiteDatabase db = ActiveAndroid.database(getClass());
        ContentValues values = new ContentValues();
        if (id != null) {
            values.put(ActiveAndroid.ID, id);
        }
        try {
            for (Field field : ActiveAndroid.columns(getClass())) {
                String column = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof String) {
                    values.put(column, (String) value);
                } else {
                    values.put(column, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // A saved row is replaced through CONFLICT_REPLACE, which deletes and reinserts it;
        // ActiveAndroid instead updates the existing row by its Id.
        id = db.insertWithOnConflict(getClass().getAnnotation(Table.class).name(), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        return id;
    }

    /** Fills this model from the cursor's current row. */
    public final void loadFromCursor(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow(ActiveAndroid.ID));
        try {
            for (Field field : ActiveAndroid.columns(getClass())) {
                int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                if (field.getType() == String.class) {
                    field.set(this, cursor.getString(index));
                } else if (field.getType() == int.class) {
                    field.setInt(this, cursor.getInt(index));
                } else {
                    field.setLong(this, cursor.getLong(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
