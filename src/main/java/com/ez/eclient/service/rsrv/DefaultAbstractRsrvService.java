package com.ez.eclient.service.rsrv;

import com.ez.eclient.service.DefaultAbstractService;
import com.ez.eclient.service.EntityAdapterFactory;
import com.ez.eclient.service.IAppLogger;
import com.ez.eclient.service.database.impl.GenericEntityImpl;
import com.ez.keeper.binding.ObjectEvent;
import com.ez.keeper.binding.ObjectListener;
import com.ez.keeper.client.ZkSession;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parent class for all services that have the standard layout: a {@code {@value #SERVICE_METADATA}}
 * entity in order to hold the name of the default service and a additional group of entities - one
 * for each service available; <br/>
 * usage:<br/>
 * - {@link #DefaultAbstractRsrvService()}<br/>
 * - call {@link #start()}<br/>
 * - {@link #getServiceInfo()}<br/>
 * - call {@link #stop(boolean)}<br/>
 * 
 * <p/>
 */
public abstract class DefaultAbstractRsrvService extends DefaultAbstractService
{
  public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5737-B16\n\u00c2\u00a9 Copyright Acme Software 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.";

  private static final Logger L = LoggerFactory.getLogger(DefaultAbstractRsrvService.class);
  
  /** object type of the entity that holds the id of the default service */
  protected static final String SERVICE_METADATA = "metad";
  
  /** value of the default service id when no default is set */
  protected static final String DEFFAULT_ID_NULL_VALUE = "";
  
  //key is the service id
  private Map<UUID, GenericEntityImpl> servers;
  /**
   * The empty string means no default is set. Reads and writes of defaultID lock on servers, so
   * init must run before any such method.
   */
  private String defaultID = DEFFAULT_ID_NULL_VALUE;
  
  private Set<RsrvServiceChangeListener> listeners;
  
  /**
   * Creates a default instance; ready to call {@link DefaultAbstractRsrvService#init(ZkSession, String, IAppLogger, EntityAdapterFactory)}
   */
  protected DefaultAbstractRsrvService() {}

  public DefaultAbstractRsrvService(ZkSession session, String environmentId, IAppLogger logger,
                                    EntityAdapterFactory adapterFactory)
  {
    super(session, environmentId, logger, adapterFactory);
  }
  
  /**
   * Returns the info of the default service, or of the first available service if no default is set
   * 
   * @return the service info; <code>null</code> if no matching service is found
   */
  protected ZkServiceInfo getServiceInfo()
  {
    ZkServiceInfo srv = null;
      
    //see if default id is null or not: if null, try with the first available
    String id = null;
    
    // The three locked sections are separate. The default can change between reading the id and
    // looking it up, and then null is returned with a warning.
    synchronized (servers)
    {
      id = defaultID;
    }
    
    if(id == null || id.isEmpty())
    {
      //check the service map: try with the first available
      synchronized (servers)
      {
        if(servers != null && ! servers.isEmpty())
        {
          // "First available" follows HashMap iteration order, which is not creation order.
          id = servers.keySet().iterator().next().toString();
          L.info("default id is null; {} it will be considered!", id);
        }
      }
    }
    
    if(id != null && ! id.isEmpty())
    {
      Map<UUID, Object> data = null;
      synchronized (servers)
      {
        data = getEntitiesFromData(servers);
      }
      
      if(data != null && ! data.isEmpty())
      {
        // The default id must be a UUID string, or UUID.fromString throws
        // IllegalArgumentException.
        UUID uid = UUID.fromString(id);
        Object srvObj = data.get(uid);     
        if(srvObj != null)
        {
          // Values must be ZkServiceInfo instances, as produced by
          // ServiceEntityAdapterFactoryImpl. Anything else fails this cast.
          srv = (ZkServiceInfo)srvObj;
        }
        else
        {
          L.warn("service with id {} not found", uid);
        }
      }
    }
    else
    {
      L.warn("no service data!");
    }
    
    return srv;
  }
  
  @Override
  protected void init(ZkSession session, String environmentId, IAppLogger logger,
      EntityAdapterFactory adapterFactory)
  {
    super.init(session, environmentId, logger, adapterFactory);
    
    // Appended after super.init, so the subclass works under the "/rsrv" branch.
    rootPath += "/rsrv";
    
    servers = new HashMap<UUID, GenericEntityImpl>();
  }

  /**
   * Object type of the per-service entities, compared against the type of every event.
   */
  protected abstract String getObjectType(); 

  @Override
  protected ObjectListener getDispatcherListener()
  {
    return new ObjectListener()
    {
      @Override
      public void notify(ObjectEvent e)
      {
        String objectType = e.getId().getType();
        // Listeners fire only when the default may have changed: the current default server is
        // deleted, or any metadata event arrives. Creating or updating a server notifies no one.
        boolean defaultChanged = false;
        if (getObjectType().equals(objectType))
        {
          switch (e.getType())
          {
            case Deleted:
              defaultChanged = onServerDeleted((UUID)e.getId().getId());
              break;
            case Created:
              onServerAvailable((GenericEntityImpl) e.getArgs().get(0), false);
              break;
            case Updated:
              onServerAvailable((GenericEntityImpl) e.getArgs().get(0), true);
              break;
            // ignore the others
            default:
              break;
          }
        }
        else if(SERVICE_METADATA.equals(objectType))
        {
          L.info("metadata of server with type={} was changed; eventType={}", objectType, e.getType());
          
          defaultChanged = true;
          switch (e.getType())
          {
            case Deleted:
              defaultRemoved();
              break;
            case Created:
            case Updated:
              defaultChanged(e);
              break;
            // ignore the others
            default:
              break;
          }
        }
        
        //notify listeners in case default changed
        if(defaultChanged) notifyListeners(e);
      }
    };
  }

  private boolean onServerDeleted(UUID id)
  {
    boolean ret = false;
    
    synchronized (servers){
      servers.remove(id);
    }
    L.info("server {} deleted", id);
    
    //check if default id == id
    if(defaultID != null) {
      synchronized (servers){
        // Checked again under the lock, because defaultID may change between the outer null test
        // and acquiring it.
        if(defaultID != null && ! defaultID.isEmpty() && UUID.fromString(defaultID).equals(id))
        {
          defaultRemoved();
          ret = true;
        }
      }  
    }
    
    return ret;
  }

  private void onServerAvailable(GenericEntityImpl ent, boolean isUpdate)
  {
    synchronized(servers){
      servers.put(ent.getId(), ent);
    }
    
    L.info("server with id={} and type={} was {}", ent.getId(), ent.getAdapter(), isUpdate ? "updated" : "created");
  }
  
  private void defaultChanged(ObjectEvent e)
  {
    @SuppressWarnings("unchecked")
    Map<String, Object> val = (Map<String, Object>)e.getArgs().get(0);
    // Read from the "default" key of the first event argument. A missing value is stored as the
    // empty string, so "no default" has a single representation.
    String newVal = (String) val.get("default");
    L.info("default service changes from {} to {}", defaultID, newVal);
    synchronized(servers){
      defaultID = newVal != null ? newVal : DEFFAULT_ID_NULL_VALUE;    
    }
  }
  
  private void defaultRemoved()
  {
    synchronized(servers){
      // With the default cleared, getServiceInfo falls back to the first available server.
      defaultID = DEFFAULT_ID_NULL_VALUE;
    }
    L.warn("default value was deleted!!");
  }
  
  @Override
  public synchronized void stop(boolean releaseSession)
  {
    // Listeners are cleared before the base stop, so a restarted service must register them again.
    if(listeners != null)
    {
      listeners.clear();
      listeners = null;
    }
    super.stop(releaseSession);
  }
  
  public synchronized void registerListener(RsrvServiceChangeListener listener)
  {
    if(listener != null)
    {
      if(listeners == null) listeners = new HashSet<RsrvServiceChangeListener>();
      
      listeners.add(listener);
    }
  }
  
  public synchronized void unregisterListener(RsrvServiceChangeListener listener)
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
    Set<RsrvServiceChangeListener> ls;
    synchronized (this)
    {
      // Copied under the lock so callbacks run without holding the monitor.
      ls = listeners != null ? new HashSet<RsrvServiceChangeListener>(listeners) : null;
    }
    if(ls != null)
    {
      for(RsrvServiceChangeListener l : ls)
      {
        switch (e.getType())
        {
          case Deleted:
          case Created:
          case Updated:
            // All three kinds collapse into one call with no event detail. Listeners must query
            // getServiceInfo again.
            l.serviceChanged();
            break;
          default:
            break;
        }
      }
    }
  }
}
