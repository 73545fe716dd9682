/*
 * Creates an adapter object for an entity, given its type name.
 */
package com.ez.eclient.service;

public interface EntityAdapterFactory {
    Object create(IGenericEntity immutableEntity, String entityType);
}
