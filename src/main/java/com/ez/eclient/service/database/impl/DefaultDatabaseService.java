/*
 * Keeps an in-memory map of "sqldb" entities, keyed by UUID, in step with the create, update and
 * delete events that reach its dispatcher listener, and passes each such event on to registered
 * listeners. The map is updated before listeners are called, so a listener calling getEntities
 * already sees the change. The map and the listener set are guarded by the instance lock, and
 * callbacks run on a copy of the set outside it. The map is created only by configure or the
 * four-argument constructor, so one of them has to run before any event is handled.
 */
package com.ez.eclient.service.database.impl;

import com.ez.eclient.service.DefaultAbstractService;
import com.ez.eclient.service.EntityAdapterFactory;
import com.ez.eclient.service.IAppLogger;
import com.ez.eclient.service.database.DatabaseService;
import com.ez.eclient.service.database.DatabaseServiceListener;
import com.ez.keeper.binding.ObjectEvent;
import com.ez.keeper.binding.ObjectListener;
import com.ez.keeper.client.ZkSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation for {@link DatabaseService}
 * 
 * <p/>
 */
public class DefaultDatabaseService extends DefaultAbstractService implements DatabaseService
{
  public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5737-B16\n\u00c2\u00a9 Copyright Acme Software 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.";

  private static final Logger L = LoggerFactory
      .getLogger(DefaultDatabaseService.class);
  
  /**
   * Latest entity per server id; Created and Updated events replace the entry, Deleted removes it.
   */
  private Map<UUID, GenericEntityImpl> sqlServers;
  /**
   * Stays null until the first registration and is set back to null by stop.
   */
  private Set<DatabaseServiceListener> listeners;
  
  /**
   * Creates a default instance; ready to call {@link DefaultDatabaseService#configure(ZkSession, String, IAppLogger, EntityAdapterFactory)}
   */
  public DefaultDatabaseService()
  {
    // to have a default constructor
  }

  public DefaultDatabaseService(ZkSession session, String environmentId, IAppLogger logger,
                                EntityAdapterFactory adapterFactory)
  {
    super(session, environmentId, logger, adapterFactory);
    sqlServers = new HashMap<UUID, GenericEntityImpl>();
  }
  
  @Override
  public void configure(ZkSession session, String environmentId, IAppLogger logger,
      EntityAdapterFactory adapterFactory)
  {
    init(session, environmentId, logger, adapterFactory);
    // A fresh map on every configure call, so entities known from an earlier configuration are
    // dropped.
    sqlServers = new HashMap<UUID, GenericEntityImpl>();
  }
  
  @Override
  protected ObjectListener getDispatcherListener()
  {
    return new ObjectListener()
    {
      @SuppressWarnings("unchecked")
      @Override
      public void notify(ObjectEvent e)
      {
        String objectType = e.getId().getType();
        // Events of any other object type are ignored and reach no listener.
        if ("sqldb".equals(objectType))
        {
          switch (e.getType())
          {
            case Deleted:
              onSqlServerDeleted((UUID) e.getId().getId());
              break;
            case Created:
              // Created and Updated are handled the same way: argument 0 is cast to the entity and
              // stored under its own id.
              onSqlServerAvailable((GenericEntityImpl) e.getArgs().get(0));
              break;
            case Updated:
              onSqlServerAvailable((GenericEntityImpl) e.getArgs().get(0));
              break;
            // ignore the others
            default:
              // do nothing
              break;
          }
          
          // notify listeners
          notifyListeners(e);
        }
      }
    };
  }

  @Override
  protected void registerObjects()
  {
    // SQL Servers
    registerObject("sqldb", new ArrayList<String>()
    {
      {
        add("metadata");
      }
    });
  }

  private synchronized void onSqlServerAvailable(GenericEntityImpl e)
  {
    // put returns the previous entry, so a non-null result means this id was already known and is
    // logged as an update.
    if (sqlServers.put(e.getId(), e) != null)
      L.info("SQL server updated: " + e);
    else
      L.info("SQL server: " + e);
  }

  private synchronized void onSqlServerDeleted(UUID uid)
  {
    GenericEntityImpl ui = sqlServers.remove(uid);
    // An unknown id only logs an error; the caller still notifies listeners about the deletion.
    if (ui == null)
    {
      L.error("No such SQL server: " + uid);
    }
    else
    {
      L.info("SQL server: " + uid);
    }
  }

  @Override
  public synchronized Map<UUID, Object> getEntities()
  {
    // Converted under the lock, so the map cannot change while it is being read.
    return getEntitiesFromData(sqlServers);
  }
  
  @Override
  public synchronized void stop(boolean releaseSession)
  {
    // Listeners are dropped before the superclass stops; a registration after stop starts a new
    // set.
    if(listeners != null)
    {
      listeners.clear();
      listeners = null;
    }
    super.stop(releaseSession);
  }

  @Override
  public synchronized void registerListener(DatabaseServiceListener listener)
  {
    if(listener != null)
    {
      if(listeners == null) listeners = new HashSet<DatabaseServiceListener>();
      
      // Held in a HashSet, so registering the same listener twice still yields one callback per
      // event.
      listeners.add(listener);
    }
  }
  
  @Override
  public synchronized void unregisterListener(DatabaseServiceListener listener)
  {
    if(listener != null)
    {
      if(listeners != null)
      {
        listeners.remove(listener);
      }      
    }
  }
  
  private void notifyListeners(ObjectEvent e)
  {
    Set<DatabaseServiceListener> ls;
    synchronized (this)
    {
      // Copied under the lock so callbacks run without holding it, and a listener may register or
      // unregister during notification.
      ls = listeners != null ? new HashSet<DatabaseServiceListener>(listeners) : null;
    }
    if(ls != null)
    {
      for(DatabaseServiceListener l : ls)
      {
        // Deleted maps to databaseServerDeleted, Created and Updated to databaseServerChanged;
        // other event types call nothing.
        switch (e.getType())
        {
          case Deleted:
            l.databaseServerDeleted(e);
            break;
          case Created:
          case Updated:
            l.databaseServerChanged(e);
            break;
          default:
            break;
        }
      }
    }
  }
}
