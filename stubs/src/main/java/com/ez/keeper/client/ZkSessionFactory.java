/*
 * Stand-in for the maker's ZooKeeper client library (ezkeeper), which cannot be had.
 */
package com.ez.keeper.client;

/** Opens sessions with one ZooKeeper ensemble. */
public class ZkSessionFactory {

    private final String connectString;

    public ZkSessionFactory(String connectString) {
        this.connectString = connectString;
    }

    public ZkSession getSession() {
        return new ZkSessionImpl(connectString);
    }

    public void release(ZkSession session) {
        session.release();
    }
}
