/*
 * Stand-in for the maker's ZooKeeper client library (ezkeeper), which cannot be had.
 */
package com.ez.keeper.client.cache;

/** A change of one node of a LocalCache. */
public class CacheEvent {

    private final String node;

    public CacheEvent(String node) {
        this.node = node;
    }

    /** @return the path of the node */
    public String getNode() {
        return node;
    }
}
