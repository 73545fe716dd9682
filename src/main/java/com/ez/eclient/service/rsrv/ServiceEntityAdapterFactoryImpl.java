/*
 * Builds a ZkServiceInfo from an entity's data, reading its id from "metadata.id" and its base
 * address from the path given at construction; the type argument is not used.
 */
package com.ez.eclient.service.rsrv;

import com.ez.eclient.service.EntityAdapterFactory;
import com.ez.eclient.service.IGenericEntity;
import com.ez.json.tools.binding.Path;

import java.util.UUID;

public class ServiceEntityAdapterFactoryImpl implements EntityAdapterFactory
{

  private String addressPath;
  
  public ServiceEntityAdapterFactoryImpl(String addrPath)
  {
    this.addressPath = addrPath;
  }
  
  @Override
  public Object create(IGenericEntity entity, String type)
  {
    Object data = entity.getData();
    String id = (String)Path.getObject(data, "metadata.id", String.class, 0);
    
    // A non-UUID id string makes UUID.fromString throw, and a null address is rejected by
    // ZkServiceInfo.
    return new ZkServiceInfoBuilder(UUID.fromString(id), getBaseAddress(data)).create();
  }

  protected String getBaseAddress(Object data)
  {
    return (String)Path.getObject(data, addressPath, String.class, 0);
  }
}
