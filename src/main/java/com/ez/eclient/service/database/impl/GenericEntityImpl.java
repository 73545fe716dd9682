package com.ez.eclient.service.database.impl;

import com.ez.eclient.service.EntityAdapterFactory;
import com.ez.eclient.service.IGenericEntity;

import java.util.Map;
import java.util.UUID;

/**
 * Holds a fixed id and data reference. The adapter is built once, when the entity is constructed.
 */
public final class GenericEntityImpl implements IGenericEntity
{
  private final UUID id;
  @SuppressWarnings("rawtypes")
  private final Map data;
  private String type;
  
  private Object adapter;
  private EntityAdapterFactory adapterFactory;
  
  /**
   * Creates an entity with the specified id, data and type
   * 
   * @param id id of the entity, must not be <code>null</code>
   * @param data data of the entity, must not be <code>null</code>
   * @param type type of the entity, must not be <code>null</code>
   * 
   * @throws IllegalArgumentException if id is <code>null</code>
   * @throws IllegalArgumentException if data is <code>null</code>
   * @throws IllegalArgumentException if type is <code>null</code>
   */
  @SuppressWarnings("rawtypes")
  public GenericEntityImpl(UUID id, Map data, String type)
  {
    this(id, data, type, null);
  }
  
  /**
   * Creates an entity with the specified id, data and type
   * 
   * @param id id of the entity, must not be <code>null</code>
   * @param data data of the entity, must not be <code>null</code>
   * @param type type of the entity, must not be <code>null</code>
   * @param adapterFactory factory to be used in case an adapter need to be created
   * 
   * @throws IllegalArgumentException if id is <code>null</code>
   * @throws IllegalArgumentException if data is <code>null</code>
   * @throws IllegalArgumentException if type is <code>null</code>
   */
  @SuppressWarnings("rawtypes")
  public GenericEntityImpl(UUID id, Map data, String type, EntityAdapterFactory adapterFactory)
  {
    // Checked before the factory sees this entity, so create never receives a null id, data or
    // type.
    if (id == null) throw new IllegalArgumentException("id");
    if (data == null) throw new IllegalArgumentException("data");
    if (type == null) throw new IllegalArgumentException("type");
    
    
    this.id = id;
    this.data = data;
    this.type = type;
    // The factory gets this before adapter and adapterFactory are assigned, so both read as null
    // during create. Without a factory the entity acts as its own adapter.
    if(adapterFactory != null)
      adapter = adapterFactory.create(this, type);
    else
      adapter = this;
    this.adapterFactory = adapterFactory;
  }
  
  @Override
  public UUID getId()
  {
    return id;
  }

  @SuppressWarnings("rawtypes")
  @Override
  public Object getData()
  {
    return data;
  }

  @SuppressWarnings("rawtypes")
  @Override
  public GenericEntityImpl clone()
  {
    // The clone shares the same data map but asks the factory for a fresh adapter.
    return new GenericEntityImpl(id, data, type, adapterFactory);
  }

  @Override
  public String toString()
  {
    // Type and adapter are left out. Only the class name, id and data are printed.
    StringBuilder b = new StringBuilder(getClass().getName());
    b.append("[");
    b.append("id: ");b.append(id);
    b.append(", data: ");b.append(data);
    b.append("]");
    
    return b.toString();
  }

  @Override
  public Object getAdapter()
  {
    return adapter;
  }
}
