/*
 * Stand-in for the maker's ZooKeeper client library (ezkeeper), which cannot be had.
 */
package com.ez.keeper.client.cache;

/** A node was created or its data changed. */
public class NodeAvailableEvent extends CacheEvent {

    private final CacheDataEntry data;

    public NodeAvailableEvent(String node, CacheDataEntry data) {
        super(node);
        this.data = data;
    }

    public CacheDataEntry getData() {
        return data;
    }
}
