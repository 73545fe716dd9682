/*
 * Stand-in for the maker's ZooKeeper client library (ezkeeper), which cannot be had.
 */
package com.ez.keeper.binding;

/** An object read from the tree by an ObjectMapper, or the notice that it was deleted. */
public class ObjectDescriptor {

    private final ObjectId id;
    private final Object object;
    private final boolean deleted;

    public ObjectDescriptor(ObjectId id, Object object, boolean deleted) {
        this.id = id;
        this.object = object;
        this.deleted = deleted;
    }

    public ObjectId getId() {
        return id;
    }

    public Object getObject() {
        return object;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
