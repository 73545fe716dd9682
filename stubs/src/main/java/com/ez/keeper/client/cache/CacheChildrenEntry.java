/*
 * Stand-in for the maker's ZooKeeper client library (ezkeeper), which cannot be had.
 */
package com.ez.keeper.client.cache;

import java.util.List;

/** The child names of a node. */
public class CacheChildrenEntry {

    private final List<String> children;

    public CacheChildrenEntry(List<String> children) {
        this.children = children;
    }

    public List<String> getChildren() {
        return children;
    }
}
