/*
 * Stand-in for the maker's ZooKeeper client library (ezkeeper), which cannot be had.
 */
package com.ez.keeper.client.cache;

/** A node was deleted. */
public class NodeDeletedEvent extends CacheEvent {

    public NodeDeletedEvent(String node) {
        super(node);
    }
}
