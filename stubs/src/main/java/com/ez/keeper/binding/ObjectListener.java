/*
 * Stand-in for the maker's ZooKeeper client library (ezkeeper), which cannot be had.
 */
package com.ez.keeper.binding;

public interface ObjectListener {

    void notify(ObjectEvent e);
}
