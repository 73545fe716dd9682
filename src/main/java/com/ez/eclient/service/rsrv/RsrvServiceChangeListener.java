package com.ez.eclient.service.rsrv;

/**
 * Receives no arguments. Call getServiceInfo again to learn the current default service.
 */
public interface RsrvServiceChangeListener
{
  /** Called when the {@link DefaultAbstractRsrvService#getServiceInfo() service changes} */
  void serviceChanged();
}
