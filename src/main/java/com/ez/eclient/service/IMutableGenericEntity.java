package com.ez.eclient.service;

public interface IMutableGenericEntity {
    
    /**
     * Get the generic Map for that entity, keyed by metadata name, with the relevant data as values.
     */
    Object getData();

    /**
     * Produces the form that adapter factories receive.
     */
    IGenericEntity toImmutable();
}
