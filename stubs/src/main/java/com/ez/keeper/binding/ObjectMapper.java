/*
 * Stand-in for the maker's ZooKeeper client library (ezkeeper), which cannot be had.
 */
package com.ez.keeper.binding;

import com.ez.keeper.client.cache.CacheEvent;
import com.ez.keeper.client.cache.LocalCache;

import java.util.List;

/** Turns the nodes of a cached subtree into objects. */
public interface ObjectMapper {

    /** @return true when the event concerns an object of this mapper */
    boolean accept(CacheEvent e);

    /** @return the objects found under node when the cache is first loaded */
    List<ObjectDescriptor> initialize(String node, LocalCache cache);

    /** @return the object changed by an accepted event, or null */
    ObjectDescriptor notify(CacheEvent e, LocalCache cache);
}
