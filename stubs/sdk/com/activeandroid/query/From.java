package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ActiveAndroid's query body: "SELECT * FROM table", the where clauses joined with
 * AND, the order; each "?" bound to its value (a null binds SQL NULL).
 */
public class From {
    private final Class<? extends Model> type;
    private final List<String> clauses = new ArrayList<>();
    private final List<Object> args = new ArrayList<>();
    private String orderBy;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    public From where(String clause, Object... values) {
        clauses.add("(" + clause + ")");
        for (Object value : values) {
            args.add(value);
        }
        return this;
    }

    public From and(String clause, Object... values) {
        return where(clause, values);
    }

    public From orderBy(String order) {
        orderBy = order;
        return this;
    }

    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.database(type);
        String table = type.getAnnotation(Table.class).name();
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table);
        if (!clauses.isEmpty()) {
            sql.append(" WHERE ").append(TextUtils.join(" AND ", clauses));
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        Cursor cursor = db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                for (int i = 0; i < args.size(); i++) {
                    Object value = args.get(i);
                    if (value == null) {
                        query.bindNull(i + 1);
                    } else if (value instanceof Number) {
                        // Numbers bind as integers here, so 2.5 binds as 2 through longValue;
                        // ActiveAndroid passes every argument to the query as a string.
                        query.bindLong(i + 1, ((Number) value).longValue());
                    } else {
                        query.bindString(i + 1, value.toString());
                    }
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql.toString(), null, table);
        List<T> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                @SuppressWarnings("unchecked")
                T row = (T) type.newInstance();
                row.loadFromCursor(cursor);
                rows.add(row);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
