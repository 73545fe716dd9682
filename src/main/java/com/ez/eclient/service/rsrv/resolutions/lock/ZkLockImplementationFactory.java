/*
 * Creates ZkLockImplementation facades that all share one ZkSession and the same environment id,
 * app session id and default wait timeout. initialize must run before create or release: it takes
 * a session from the ZkSessionFactory and sets init. uninitialize hands the session back and
 * clears both fields, so the factory can be initialized again. release only checks the facade's
 * class and logs a lock that is still held; it does not release it.
 */
package com.ez.eclient.service.rsrv.resolutions.lock;

import com.ez.keeper.client.ZkSession;
import com.ez.keeper.client.ZkSessionFactory;
import com.ez.keeper.client.lock.LockState;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Zookeeper-based implementation of the {@link LockImplementationFactory} class.
 */
public class ZkLockImplementationFactory implements LockImplementationFactory {
    
    public static final String COPYRIGHT =
            "\n\n" +
            "Licensed Materials - Property of IBM\n" +
            "5737-B16\n" +
            "\u00c2\u00a9 Copyright IBM Corp. 2003, 2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
            "\n";

    private static final Logger L = LoggerFactory.getLogger(ZkLockImplementationFactory.class);
    
    private final ZkSessionFactory factory;
    private final UUID appSessionId;
    private final UUID environmentId;
    private final long lockAcquireWaitTimeout;
    
    /**
     * init guards create and release; session holds the value obtained in initialize while init is
     * true and null after uninitialize.
     */
    private boolean init;
    private ZkSession session;
    
    public ZkLockImplementationFactory(
            ZkSessionFactory factory,
            UUID environmentId,
            UUID appSessionId,
            long lockAcquireWaitTimeout) {
        this.init = false;

        if (factory == null) {
            throw new IllegalArgumentException("factory");
        }
        
        if (environmentId == null) {
            throw new IllegalArgumentException("environmentId");
        }
        
        if (appSessionId == null) {
            throw new IllegalArgumentException("appSessionId");
        }
        
        this.factory = factory;
        this.environmentId = environmentId;
        this.appSessionId = appSessionId;
        this.lockAcquireWaitTimeout = lockAcquireWaitTimeout;
    }
    
    @Override
    public LockImplementation create(String projectName, UUID projectId) {
        // Without this check the facade would be built with a null session.
        if ( !init) {
            throw new IllegalStateException("Not initialized.");
        }
        return new ZkLockImplementation(
                session, 
        		projectName,
                environmentId,
                projectId,
                appSessionId, 
                lockAcquireWaitTimeout);
    }

    @Override
    public void release(LockImplementation facade) {
        if ( !init) {
            throw new IllegalStateException("Not initialized.");
        }
        if ( !(facade instanceof ZkLockImplementation)) {
            throw new IllegalArgumentException("Not a valid facade class.");
        }
        
        LockState type = facade.getProjectLockType();
        // A facade still holding a lock is only reported. At trace level a new RuntimeException is
        // logged with it so the log shows the caller's stack; otherwise it is logged as an error
        // without a stack. The lock itself stays held.
        if (type != LockState.None) {

            ZkLockImplementation zkf = (ZkLockImplementation) facade;
            if (L.isTraceEnabled()) {
                L.trace(
                    "Project {}: residual lock {}.", 
                    zkf.getProjectName(), type, new RuntimeException()
                );
            } else {
                L.error(
                    "Project {}: residual lock {}.", 
                    zkf.getProjectName(), type
                );
            }
        }
    }

    @Override
    public void initialize() {
        // A second initialize would otherwise replace the session obtained first, which could then
        // no longer be handed back.
        if (init) {
            throw new IllegalStateException("Already initialized.");
        }
        this.session = factory.getSession();
        init = true;
    }

    @Override
    public void uninitialize() {
        // Does nothing when not initialized. The finally block resets the state even if
        // factory.release throws, so a later initialize can obtain a new session.
        if (init) {
            try {
                factory.release(session);
            } finally {
                session = null;
                init = false;
            }
        }
    }
    
}
