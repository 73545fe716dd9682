/*
 * Stand-in for the maker's ZooKeeper client library (ezkeeper), which cannot be had.
 */
package com.ez.keeper.binding;

import java.util.Objects;

/** Identifies an object by its type and id. */
public class ObjectId {

    private final String type;
    private final Object id;

    public ObjectId(String type, Object id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public Object getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectId && Objects.equals(type, ((ObjectId) o).type) && Objects.equals(id, ((ObjectId) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, id);
    }

    @Override
    public String toString() {
        return type + ":" + id;
    }
}
