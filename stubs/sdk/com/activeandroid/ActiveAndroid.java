package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the ActiveAndroid ORM: one SQLite database, "activeandroid.db", holding a table per
 * model (its @Table name; an INTEGER "Id" key plus its @Column fields), created on first use.
 * The database opens lazily. Its context is the one given to {@link #initialize(Context)} or,
 * when the first query comes before that (the history screen reads without initializing), the
 * running process's Application, found through ActivityThread.currentApplication().
 */
public final class ActiveAndroid {
    static final String ID = "Id";

    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> tables = new HashSet<>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context appContext) {
        // Another application (a test's fresh app) gets its own database.
        if (context != appContext.getApplicationContext()) {
            context = appContext.getApplicationContext();
            if (database != null) {
                database.close();
            }
            database = null;
            tables.clear();
        }
    }

    /** The open database, with the model's table in it. */
    public static synchronized SQLiteDatabase database(Class<? extends Model> type) {
        if (database == null) {
            if (context == null) {
                context = currentApplication();
            }
            // The file name is fixed here; ActiveAndroid reads it from the manifest's AA_DB_NAME
            // metadata, defaulting to Application.db.
            database = context.openOrCreateDatabase("activeandroid.db", Context.MODE_PRIVATE, null);
        }
        if (tables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(type.getAnnotation(Table.class).name())
                    .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                sql.append(", ").append(field.getAnnotation(Column.class).name())
                        .append(field.getType() == String.class ? " TEXT" : " INTEGER");
            }
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }

    /** The model's @Column fields (String, int or long), its superclasses' included. */
    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("ActiveAndroid has no context; call initialize first", e);
        }
    }
}
