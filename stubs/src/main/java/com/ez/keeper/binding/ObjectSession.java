/*
 * Stand-in for the maker's ZooKeeper client library (ezkeeper), which cannot be had.
 */
package com.ez.keeper.binding;

/** Watches subtrees of the ZooKeeper tree and tells its listeners of the objects found there. */
public interface ObjectSession {

    void registerListener(ObjectListener listener);

    void registerObjectMapper(String type, String path, ObjectMapper mapper);

    void close();
}
