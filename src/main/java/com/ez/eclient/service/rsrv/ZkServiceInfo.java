package com.ez.eclient.service.rsrv;

import java.util.UUID;

/** Class used to store service's configuration metadata stored inside ZK */
public class ZkServiceInfo
{
  String base;
  
  UUID id;
  
  /**
   * Protected, so instances come from ZkServiceInfoBuilder or subclasses. Both values are
   * required.
   */
  protected ZkServiceInfo(UUID id, String addr)
  {
    if(id == null) throw new IllegalArgumentException("id");
    if(addr == null) throw new IllegalArgumentException("base");
    
    this.id = id;
    
    this.base = addr;
  }
  
  /** @return the base address of the service */
  public String getBaseLink() { return base; }
}
