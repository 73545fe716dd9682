/*
 * Base for services that turn entity nodes under one environment root into objects through an
 * object session. A subclass supplies its settings through the constructor or init. start() then
 * builds a DefaultObjectSession on the stored ZkSession, registers the subclass's dispatcher
 * listener and calls registerObjects(), which calls registerObject once per entity type. stop()
 * closes that session and can also release the ZkSession. start, stop and isStarted are
 * synchronized on the instance and share the started flag.
 */
package com.ez.eclient.service;

import com.ez.eclient.service.database.impl.GenericEntityImpl;
import com.ez.keeper.binding.ObjectListener;
import com.ez.keeper.binding.ObjectSession;
import com.ez.keeper.binding.impl.DefaultObjectSession;
import com.ez.keeper.client.ZkPath;
import com.ez.keeper.client.ZkSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class for services backed by ezkeeper objects.
 */
public abstract class DefaultAbstractService {
    
    public static final String COPYRIGHT =
    "Licensed Materials - Property of Northwind Labs\n" +
    "5737-B16\n" +
    "\u00c2\u00a9 Copyright Northwind Labs 2003, 2019.\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Northwind Labs.";
            
    private static final Logger L = LoggerFactory.getLogger(DefaultAbstractService.class);
    
    /**
     * Name of the child node under each entity node whose events and txid mark an entity as
     * readable; every mapper built here is given it as its sync node.
     */
    final static String ENTITY_SYNC_NODE = "ez_sync";
    
    protected final static String ALL_CHILD_METADATA = "metadata";
    
    /**
     * Set by init to /ez/ad/environment/environment- followed by the environment id, so
     * environment id e1 gives /ez/ad/environment/environment-e1; every registered type's node is
     * joined under it.
     */
    protected String rootPath;

    protected IAppLogger logger;

    // created in start()
    protected ObjectSession objectSession;

    /**
     * Connection the object session is built on; stop(true) releases it and sets it to null.
     */
    protected ZkSession session;

    protected EntityAdapterFactory adapterFactory;
    /**
     * Read and written only inside the synchronized lifecycle methods.
     */
    protected boolean started = false;

    /**
     * Leaves every field unset, so a subclass using this constructor must call init before start,
     * which passes session to DefaultObjectSession.
     */
    public DefaultAbstractService() {
    }

    public DefaultAbstractService(ZkSession session, String environmentId, IAppLogger logger, EntityAdapterFactory adapterFactory) {
        init(session, environmentId, logger, adapterFactory);
    }

    protected void init(ZkSession session, String environmentId, IAppLogger logger, EntityAdapterFactory adapterFactory) {
        // A null session or environment id fails here, before any field is assigned.
        if (session == null) { throw new IllegalArgumentException("session"); }
        if (environmentId == null) { throw new IllegalArgumentException("environmentId"); }
        rootPath = "/ez/ad/environment/environment-" + environmentId;
        this.adapterFactory = adapterFactory;
        this.session = session;
        // A null logger is replaced by one whose methods do nothing, so the logger field is never
        // null after init.
        if (logger == null) {
            logger = new IAppLogger() {

                public void info(String message) {
                }

                public void error(String message) {
                }

                @Override
                public void error(String message, Throwable exception) {
                }
            };
        }
        this.logger = logger;
    }


    /**
     * Called by start after the dispatcher listener is registered; implementations call
     * registerObject here, while objectSession is already set.
     */
    protected abstract void registerObjects();
    
    /**
     * Called once per start, and its result is registered on the newly created object session.
     */
    protected abstract ObjectListener getDispatcherListener();

    /**
     * Registers a mapper for one type whose entity nodes are named type plus a hyphen plus a UUID
     * under rootPath joined with the type; type project gives children such as project-<uuid>. A
     * non-null parentMetadata also makes the mapper publish the type node's own data under that
     * name. This needs objectSession, so it works only during or after start.
     */
    protected void registerObject(String entityType, List<String> metadataNames, String parentMetadata) {
        String path = ZkPath.join(rootPath, entityType );
        objectSession.registerObjectMapper(entityType, path, new ObjectMapperImpl(rootPath, entityType, entityType + "-", metadataNames, ENTITY_SYNC_NODE, adapterFactory, parentMetadata) );
    }
    
    protected void registerObject(String entityType, List<String> metadataNames) {
        registerObject(entityType, metadataNames, null);
    }

    /**
     * Returns entities keyed by id, each replaced by its adapter when it has one; null input gives
     * an empty map.
     */
    protected Map<UUID, Object> getEntitiesFromData( Map<UUID, GenericEntityImpl> data ) {
        Map<UUID, Object> r = new HashMap<UUID, Object>();
        if( data != null ) {
            for( GenericEntityImpl e : data.values() ) {
                r.put(e.getId(), e.getAdapter() != null ? e.getAdapter() : e);
            }
        }
        return r;
    }

    /**
     * Throws if already started. If registering the listener or the objects throws, started stays
     * false, the finally block closes the new session and logs any close failure, and the original
     * exception propagates.
     */
    public synchronized void start() {
        if( started ) {
            throw new IllegalStateException("Service already started.");
        }
        
        objectSession = new DefaultObjectSession(session);
        try {
            objectSession.registerListener(getDispatcherListener());
            registerObjects();
            
            started = true;
        } finally {
            if( !started ) {
                try{ objectSession.close(); }catch(Exception ex){ L.error("Can't close session.", ex); }
            }
        }
        
        L.info("{} service started.", getClass().getName());
    }
    
    public synchronized void stop() {
        stop(false);
    }

    /**
     * Throws if not started. A failing close is only logged, and the service is still marked
     * stopped with objectSession cleared. With releaseSession true, the ZkSession is also released
     * and set to null, even when release fails.
     */
    public synchronized void stop(boolean releaseSession) {
        if( !started ) {
            throw new IllegalStateException("Service not started.");
        }
        
        try{objectSession.close();}catch(Exception ex){ L.error("Can't stop object session.", ex); } finally {
            objectSession = null;
            started = false;
        }
        
        if( releaseSession ) {
            try{ session.release(); }catch(Exception ex){ L.error("Can't release ccs session.", ex); } finally {
                session = null;
                started = false;
            }
        }
        
        L.info("{} service stopped.", getClass().getName());
    }
    
    public synchronized boolean isStarted() {
        return started;
    }

}
