/*
 * Stand-in for the maker's ZooKeeper client library (ezkeeper), which cannot be had.
 */
package com.ez.keeper.client;

import org.apache.curator.utils.ZKPaths;

/** ZooKeeper path helpers. */
public class ZkPath {

    public static String join(String parent, String child) {
        return ZKPaths.makePath(parent, child);
    }

    /** @return the part of node below parent, without leading '/'; null when node is not below parent */
    public static String relative(String parent, String node) {
        String prefix = parent.endsWith("/") ? parent : parent + "/";
        return node.startsWith(prefix) ? node.substring(prefix.length()) : null;
    }

    /** @return the segments of a relative path */
    public static String[] split(String relative) {
        return relative.split("/");
    }
}
