package com.ez.eclient.service.rsrv;

import java.util.UUID;

/**
 * Class used to build service's configuration metadata stored inside ZK
 * 
 * <p/>
 */
public class ZkServiceInfoBuilder
{
  public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5737-B16\n\u00c2\u00a9 Copyright Acme Software 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.";
  
  protected String base;
  protected UUID id;
  
  /**
   * No checks here. A null id or address surfaces only in create, as IllegalArgumentException from
   * ZkServiceInfo.
   */
  public ZkServiceInfoBuilder(UUID id, String addr)
  {
    this.id = id;
    this.base = addr;
  }

  /** Creates the metadata */
  public ZkServiceInfo create() {
    // Each call returns a new instance built from the current field values.
    return new ZkServiceInfo(this.id, this.base);
  }
}
