/*
 * Stand-in for the maker's ZooKeeper client library (ezkeeper), which cannot be had.
 */
package com.ez.keeper.binding;

import java.util.List;

/** An object was created, updated or deleted. */
public class ObjectEvent {

    public enum Type {
        Created, Updated, Deleted
    }

    private final Type type;
    private final ObjectId id;
    private final List<Object> args;

    public ObjectEvent(Type type, ObjectId id, List<Object> args) {
        this.type = type;
        this.id = id;
        this.args = args;
    }

    public Type getType() {
        return type;
    }

    public ObjectId getId() {
        return id;
    }

    /** @return the object first; empty for Deleted */
    public List<Object> getArgs() {
        return args;
    }
}
