/*
 * Implements the project lock facade on top of a ReadWriteLock bound to a ZkSession, keyed by a
 * path built from the environment id and the project id. All three acquire overloads funnel into
 * one private method, which fills in the default wait timeout and debug info when they are absent.
 * That method creates the ReadWriteLock on the first acquire and reuses it afterwards, then logs
 * the outcome. Release goes through the same lock object and drops it once its state returns to
 * None, so the next acquire builds a fresh one. getProjectLockType reports None while no lock
 * object exists.
 */
package com.ez.eclient.service.rsrv.resolutions.lock;

import com.ez.keeper.client.ZkSession;
import com.ez.keeper.client.ZkSessionImpl;
import com.ez.keeper.client.lock.LockState;
import com.ez.keeper.client.lock.ReadWriteLock;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZkLockImplementation implements LockImplementation {
    
    public static final String COPYRIGHT =
            "\n\n" +
            "Licensed Materials - Property of IBM\n" +
            "5737-B16\n" +
            "\u00c2\u00a9 Copyright IBM Corp. 2003, 2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
            "\n";

	/**
	 * The two placeholders are filled in order with the environment id and then the project id.
	 * For example, environment id e and project id p give
	 * /ez/ad/environment/environment-e/synchro/journallock/project-p, so every facade for the same
	 * project in the same environment contends on the same path.
	 */
	public static final String LOCK_PATH_TPL = 
	        "/ez" + 
	        "/ad" + 
	        "/environment/environment-%s" +
	        "/synchro" + 
	        "/journallock" + 
	        "/project-%s";

    private static final Logger L = LoggerFactory.getLogger(ZkLockImplementation.class);

    private final ZkSession session;
    private final UUID environmentId;
    private final UUID appSessionId;
    /**
     * Default wait in milliseconds, used when an acquire call passes no timeout.
     */
    private final long lockAcquireWaitTimeout;
    
    private String projectName;
    private UUID   projectId;
    
    /**
     * Created by the first acquire and kept across later acquires; set back to null only when a
     * release leaves the state None.
     */
    private ReadWriteLock lock = null;
    
    /**
     * Package-private, so instances come from the factory. projectName and projectId are not
     * checked here, but projectId must be non-null before any acquire because the lock path calls
     * toString on it.
     */
    ZkLockImplementation(
            ZkSession session,
    		String projectName,
            UUID environmentId,
            UUID projectId,
            UUID appSessionId,
            long lockAcquireWaitTimeout) {
        
        if (session == null) {
            throw new IllegalArgumentException("session");
        }
        
        if (environmentId == null) {
            throw new IllegalArgumentException("environmentId");
        }
        
        if (appSessionId == null) {
            throw new IllegalArgumentException("appSessionId");
        }

        this.session  = session;
        this.projectName = projectName;
        this.environmentId = environmentId;
        this.projectId = projectId;
        this.appSessionId = appSessionId;
        this.lockAcquireWaitTimeout = lockAcquireWaitTimeout;
    }

    /**
     * Only updates the project identity. An existing lock object keeps the path it was built with
     * until a release drops it to None.
     */
    public void openProject(String projectName, UUID projectId) {
        if (projectName == null) {
            throw new IllegalArgumentException("projectName");
        }
        
        if (projectId == null) {
            throw new IllegalArgumentException("projectId");
        }

        this.projectId = projectId;
        this.projectName = projectName;
    }
    
    public void closeProject() { }

    @Override
    public boolean acquireProjectLock(LockState type, long lockTimeout) {
        return doAcquireProjectLock(type, lockTimeout);
    }

    @Override
    public boolean acquireProjectLock(LockState type) {
        // Null makes the private method fall back to lockAcquireWaitTimeout.
        return doAcquireProjectLock(type, null);
    }
    
    @Override
    public boolean acquireProjectLock(LockState type, long timeout, Map<String, String> debugInfo) {
        return doAcquireProjectLock(type, timeout, debugInfo);
    }

    @Override
    public boolean releaseProjectLock() {
        // ok stays false if release throws; the finally block then logs the failure, leaves lock
        // untouched and lets the exception propagate.
        boolean ok = false;
        LockState state = null;
        
        L.info(
        	"Project {} (id: {}, envid: {}): releasing lock...", 
        	projectName, projectId, environmentId);
        
        try {
            
            state = lock.release();
            ok = true;
            
        } finally {
        
            if (ok) {
                
                // Any other state means the lock object still holds a lock, so it is kept for
                // further release calls.
                if (state == LockState.None) {
                    lock = null;
                }
                
                L.info(
                	"Project {} (id: {}, envid: {}): lock released; new state: {}", 
                	projectName, projectId, environmentId, state);
                
            } else {

                L.info(
                	"Project {} (id: {}, envid: {}): lock NOT released.", 
                	projectName, projectId, environmentId);
                
            }
            
        }
        
        return ok;
    }

    @Override
    public LockState getProjectLockType() {
        if (lock == null) {
            return LockState.None;
        }
        return lock.getState();
    }

    String getProjectName() {
        return this.projectName;
    }

    private boolean doAcquireProjectLock(LockState state, Long lockTimeout) {
        // A double-brace anonymous HashMap records the calling thread's name as the debug info.
        return doAcquireProjectLock(state, lockTimeout, new HashMap<String, String>() {{
            put("threadName", Thread.currentThread().getName());
        }});
    }
    
    private boolean doAcquireProjectLock(LockState state, Long lockTimeout, Map<String, String> debugInfo) {
        // None names no lock to take, so it is rejected like null.
        if (state == null || state == LockState.None) {
            throw new IllegalArgumentException("type");
        }

        String lockPath = String.format(LOCK_PATH_TPL, environmentId.toString(), projectId.toString());

        if (lockTimeout == null) {
            L.debug(
                "Lock timeout not provided, using default."
            );
            // The long field is boxed into the Long parameter here.
            lockTimeout = lockAcquireWaitTimeout;
        }
        
        // debugInfo reaches the lock only when it is created here; later acquires on the same
        // object do not pass their debugInfo on.
        if (lock == null) {
            lock = new ReadWriteLock((ZkSessionImpl) session, appSessionId, lockPath, debugInfo);
        }
        
        L.info(
        	"Project {} (id: {}, envid: {}): acquiring lock {}...", 
        	projectName, projectId, environmentId, state);

        L.info(
            "Lock path: {}", 
            lockPath 
        );

        L.debug(
        	"Will wait for at most {}ms", 
        	lockTimeout
        );
        
        // The result of this call is returned unchanged to the caller after logging.
        boolean acquired = lock.acquire(state, lockTimeout);
        
        if (acquired) {
            
            L.info(
            	"Project {} (id: {}, envid: {}): acquired lock {}", 
            	projectName, projectId, environmentId, state);
            
        } else {

            L.info(
            	"Project {} (id: {}, envid: {}): lock {} FAILED", 
            	projectName, projectId, environmentId, state);

        }
        
        return acquired;
    }
    
}
