package com.ez.eclient.service;

import java.util.UUID;

/**
 * Immutable entity form that EntityAdapterFactory.create receives.
 */
public interface IGenericEntity {

    UUID getId();

    /**
     * Get the generic Map for that entity, keyed by metadata name, with the relevant data as values.
     */
    Object getData();
    
    /**
     * Get the adapter created using the appropriate Factory.
     */
    Object getAdapter();
}
