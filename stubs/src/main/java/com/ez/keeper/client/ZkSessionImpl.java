/*
 * Stand-in for the maker's ZooKeeper client library (ezkeeper), which cannot be had:
 * hands on to an Apache Curator client.
 */
package com.ez.keeper.client;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;

public class ZkSessionImpl implements ZkSession {

    private final CuratorFramework client;

    /** Opens a session with the ZooKeeper server(s) of the connect string ("host:port,..."). */
    public ZkSessionImpl(String connectString) {
        client = CuratorFrameworkFactory.newClient(connectString, new ExponentialBackoffRetry(100, 3));
        client.start();
    }

    public CuratorFramework getClient() {
        return client;
    }

    @Override
    public void release() {
        client.close();
    }
}
