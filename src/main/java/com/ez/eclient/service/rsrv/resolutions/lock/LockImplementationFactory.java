package com.ez.eclient.service.rsrv.resolutions.lock;

import java.util.UUID;

/**
 * This interface provides services used to create 
 * {@link LockImplementation} instances, and contains
 * platform-specific information needed to implement
 * synchronization within a platform.
 */
public interface LockImplementationFactory {
    
    /** Allocates and initializes a new lock facade for the given project. */
    LockImplementation create(String projectName, UUID projectId);

    /** Uninitializes a facade instance previously obtained through {@code create} */
    void release(LockImplementation facade);

    /** Initializes the factory. */
    void initialize();

    /** Uninitializes the factory. */
    void uninitialize();
    
}
