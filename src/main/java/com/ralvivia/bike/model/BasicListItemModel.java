/*
 * Serializable pair of string id and value, fixed at construction since there are no setters. The
 * constructor's key argument is stored as id, and toString quotes both, e.g.
 * BasicListItemModel{id='1', value='x'}.
 */
package com.ralvivia.bike.model;

import java.io.Serializable;

public class BasicListItemModel implements Serializable {
    private String id, value;

    public BasicListItemModel(String key, String value) {
        this.id = key;
        this.value = value;
    }
    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("BasicListItemModel{");
        sb.append("id='").append(id).append('\'');
        sb.append(", value='").append(value).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
