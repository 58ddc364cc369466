package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Stand-in for ActiveAndroid's select query start.
 */
public class Select {
    public From from(Class<? extends Model> type) {
        return new From(type);
    }
}
