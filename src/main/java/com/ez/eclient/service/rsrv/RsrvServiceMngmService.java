package com.ez.eclient.service.rsrv;

public interface RsrvServiceMngmService
{

  /**Starts service */
  void start();

  /** Stops service
   * @param releaseSession <code>true</code> will close the session; <code>false</code> otherwise
   * */
  void stop(boolean releaseSession);

  /** Returns <code>true</code> if a server is started */
  boolean isStarted();

  /**
   * Changes arrive only through serviceChanged, which carries no detail about the event that
   * caused them.
   */
  public void registerListener(RsrvServiceChangeListener listener);

  public void unregisterListener(RsrvServiceChangeListener listener);
}
