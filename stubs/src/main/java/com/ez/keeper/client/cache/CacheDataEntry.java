/*
 * Stand-in for the maker's ZooKeeper client library (ezkeeper), which cannot be had.
 */
package com.ez.keeper.client.cache;

/** The data of a node and the zxid of its last change. */
public class CacheDataEntry {

    private final byte[] data;
    private final long txid;

    public CacheDataEntry(byte[] data, long txid) {
        this.data = data;
        this.txid = txid;
    }

    public byte[] getData() {
        return data;
    }

    public long getTxid() {
        return txid;
    }
}
