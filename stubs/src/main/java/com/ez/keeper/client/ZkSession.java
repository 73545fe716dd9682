/*
 * Stand-in for the maker's ZooKeeper client library (ezkeeper), which cannot be had.
 */
package com.ez.keeper.client;

/** A session with the ZooKeeper server. */
public interface ZkSession {

    /** Closes the session. */
    void release();
}
