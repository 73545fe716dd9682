package com.ez.eclient.service.rsrv.resolutions.lock;

import com.ez.keeper.client.lock.LockState;

import java.util.Map;

/**
 * Platform-neutral facade used to obtain a lock within a particular project.
 * 
 * For platform-specific implementations, see {@link ZkLockImplementation}.
 */
public interface LockImplementation {
    
    /**
     * Acquires the project lock with the specified type, using
     * the lock acquire timeout parameter provided at construction.
     * 
     * @param type the lock type
     * @return lock acquisition status
     */
    boolean acquireProjectLock(LockState type);
    
    /**
     * Acquires the project lock with the specified type.
     * 
     * @param type the lock type
     * @param lockTimeout lock acquire timeout in milliseconds
     * @return lock acquisition status
     */
    boolean acquireProjectLock(LockState type, long lockTimeout);
    
    /**
     * Acquires the project lock with the specified type, passing the
     * given debugging information to the lock.
     * 
     * @param type the lock type
     * @param lockTimeout lock acquire timeout in milliseconds
     * @param debugInfo the debugging information for the lock
     * @return lock acquisition status
     */
    boolean acquireProjectLock(LockState type, long lockTimeout, Map<String, String> debugInfo);

    /**
     * Releases the project lock. This operation must be executed 
     * when an acquire operation has been successful.
     */
    boolean releaseProjectLock();

    /**
     * Returns the type of lock this object holds, or {@link LockState#None}
     * if it holds no lock.
     *  
     * @return the type of lock this object holds
     */
    LockState getProjectLockType();
    
}
