package com.ez.eclient.service.database;

import com.ez.eclient.service.EntityAdapterFactory;
import com.ez.eclient.service.IAppLogger;
import com.ez.keeper.client.ZkSession;

import java.util.Map;
import java.util.UUID;

/** A database service that can be used to get information about all available databases
 * All objects returned by this interface are converted using {@link EntityAdapterFactory} API, with
 * <code>type</code> parameter to be <code>sqldb</code>
 */
public interface DatabaseService
{
  /** Starts database server */
  void start();
  
  /** Stops database server */
  void stop();
  
  /** Returns a map of the known entities, keyed by their {@link UUID} */
  Map<UUID, Object> getEntities();
  
  /** Returns <code>true</code> if a server is started */
  boolean isStarted();
  
  /** Configure the service: provide ZkSession, environment id, logger and adapter factory to it */
  void configure(ZkSession session, String environmentId, IAppLogger logger, EntityAdapterFactory adapterFactory);
  
  /** Registers a listener that will be notified about all changes for database services */
  void registerListener(DatabaseServiceListener listener);
  
  /** Unregisters a listener previously registered for changes of database services */
  void unregisterListener(DatabaseServiceListener listener);
}
