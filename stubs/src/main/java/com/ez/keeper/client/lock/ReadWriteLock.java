/*
 * Stand-in for the maker's ZooKeeper client library (ezkeeper), which cannot be had:
 * hands on to Apache Curator's InterProcessReadWriteLock.
 */
package com.ez.keeper.client.lock;

import com.ez.keeper.client.ZkSessionImpl;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.curator.framework.recipes.locks.InterProcessMutex;
import org.apache.curator.framework.recipes.locks.InterProcessReadWriteLock;

/** A read/write lock at a ZooKeeper path; its lock nodes name the owner and the debug information. */
public class ReadWriteLock {

    private final InterProcessReadWriteLock lock;

    // the locks taken, the last one first
    private final Deque<LockState> held = new ArrayDeque<>();

    public ReadWriteLock(ZkSessionImpl session, UUID owner, String path, Map<String, String> debugInfo) {
        byte[] data = ("owner=" + owner + ", debugInfo=" + debugInfo).getBytes(StandardCharsets.UTF_8);
        lock = new InterProcessReadWriteLock(session.getClient(), path, data);
    }

    /** @return true when the lock was taken within the timeout */
    public synchronized boolean acquire(LockState state, long timeoutMillis) {
        try {
            if (!mutex(state).acquire(timeoutMillis, TimeUnit.MILLISECONDS)) {
                return false;
            }
        } catch (Exception ex) {
            throw new IllegalStateException("Can't acquire lock " + state, ex);
        }
        held.push(state);
        return true;
    }

    /** Releases the last lock taken; @return the state still held */
    public synchronized LockState release() {
        LockState state = held.pop();
        try {
            mutex(state).release();
        } catch (Exception ex) {
            throw new IllegalStateException("Can't release lock " + state, ex);
        }
        return getState();
    }

    public synchronized LockState getState() {
        if (held.contains(LockState.Write)) {
            return LockState.Write;
        }
        return held.isEmpty() ? LockState.None : LockState.Read;
    }

    private InterProcessMutex mutex(LockState state) {
        return state == LockState.Write ? lock.writeLock() : lock.readLock();
    }
}
