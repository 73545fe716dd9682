/*
 * Tracks the Wazi proxy servers announced under one configuration and builds full endpoint strings
 * from the first known server. Events of type "waziproxy" reach the dispatcher listener, which
 * updates the servers map and then forwards the event to the registered change listeners. Each
 * endpoint getter calls getServiceInfo, casts the result to ZkWaziProxySrvInfo and prefixes the
 * stored relative endpoint with the server's base link. The nested adapter factory reads the base
 * address, endpoints and unload interval from an entity's metadata and passes them through
 * ZkWaziProxySrvInfoBuilder. The servers map and the listener set are guarded by this object's
 * monitor, and listener callbacks run outside it.
 */
package com.ez.eclient.service.configuration.waziproxy.impl;

import com.ez.eclient.service.DefaultAbstractService;
import com.ez.eclient.service.IAppLogger;
import com.ez.eclient.service.IGenericEntity;
import com.ez.eclient.service.configuration.waziproxy.IWaziProxyService;
import com.ez.eclient.service.configuration.waziproxy.IWaziProxyServiceChangeListener;
import com.ez.eclient.service.database.impl.GenericEntityImpl;
import com.ez.eclient.service.rsrv.ServiceEntityAdapterFactoryImpl;
import com.ez.eclient.service.rsrv.ZkServiceInfo;
import com.ez.json.tools.binding.Path;
import com.ez.keeper.binding.ObjectEvent;
import com.ez.keeper.binding.ObjectListener;
import com.ez.keeper.client.ZkSession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultWaziProxyService extends DefaultAbstractService implements IWaziProxyService {
	public static final String COPYRIGHT =
			"Licensed Materials - Property of Examplesoft\n" +
			"5737-B16\n" +
			"\u00c2\u00a9 Copyright Examplesoft 2003, 2021.\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with Examplesoft.";
	
	private static final Logger L = LoggerFactory.getLogger(DefaultWaziProxyService.class);
	
	/**
	 * Known proxy servers keyed by entity id, guarded by this object's monitor. The map is created
	 * only in the constructor body once the configuration id has passed the check.
	 */
	private Map<UUID, GenericEntityImpl> servers;
	/**
	 * Created on first registration and set back to null by stop, so every reader checks it for
	 * null.
	 */
	private Set<IWaziProxyServiceChangeListener> listeners;

	/**
	 * A Wazi Proxy service.
	 * 
	 * @param session zookeeper session
	 * @param environmentId environment Id
	 * @param logger application's logging
	 * @param configurationId Configuration ID
	 */
	public DefaultWaziProxyService(ZkSession session, String environmentId, IAppLogger logger, String configurationId) {
		// Validates the configuration id only after the base constructor has run. A null, empty or
		// whitespace-only id such as "  " throws IllegalStateException.
		super(session, environmentId, logger, new WaziProxySrvAdapterFactoryImpl());
		if ((configurationId != null) && (!configurationId.trim().isEmpty())) {
			servers = new HashMap<>();
			// Appends the configuration's webservice path to the inherited rootPath. For example,
			// id abc adds /configuration/configuration-abc/common/general/webservice.
			rootPath += "/configuration/configuration-" + configurationId + "/common/general/webservice";
		} else {
			throw new IllegalStateException("Illegal configurationId.");
		}
	}
		
	@Override
	protected void registerObjects() {
		// Registers the object type "waziproxy" with the single field name "metadata", matching
		// the type the dispatcher listener filters on.
		registerObject("waziproxy", new ArrayList<String>() {{ add("metadata"); }});
	}
	
	@Override
	protected ObjectListener getDispatcherListener() {
		return new ObjectListener() {
			@Override
			public void notify(ObjectEvent e) {
				String objectType = e.getId().getType();
				if ("waziproxy".equals(objectType)) {
					// A Deleted event carries the server UUID in its id, while Created and Updated
					// carry the entity as the first argument. Other event types leave the map
					// unchanged.
					switch (e.getType()) {
					case Deleted:
						onServerDeleted((UUID) e.getId().getId());
						break;
					case Created:
					case Updated:
						onServerAvailable((GenericEntityImpl) e.getArgs().get(0));
						break;
					}
					// Called after the map is updated, so listeners that call an endpoint getter
					// already see the new server set.
					notifyListeners(e);
				}
			}
		};
	}
	
	/*
	 * Register a new available service.
	 * @param e
	 */
	private synchronized void onServerAvailable(GenericEntityImpl e) {
		// A non-null previous value from put means a server with the same id was replaced rather
		// than added.
		if (servers.put(e.getId(), e) != null) {
			L.info("Wazi Proxy server updated: " + e);
		} else {
			L.info("Wazi Proxy server: " + e);
		}
	}

	/*
	 * Deregister an unavailable service.
	 * @param uid
	 */
	private synchronized void onServerDeleted(UUID uid) {
		// A null from remove means the id was not known, and this is logged as an error.
		if (servers.remove(uid) == null) {
			L.error("No such Wazi Proxy server: " + uid);
		} else {
			L.info("Wazi Proxy server: " + uid);
		}
	}

	/**
	 * Keep registered listeners in a set, eliminating duplicates.
	 * @param listener
	 */
	@Override
	public synchronized void registerListener(IWaziProxyServiceChangeListener listener) {
		// A null listener is ignored, and adding a listener that is already in the set leaves it
		// there only once.
		if (listener != null) {
			if (listeners == null) {
				listeners = new HashSet<>();
			}
			listeners.add(listener);
		}
	}

	/**
	 * Remove passed listener. 
	 * @param listener
	 */
	@Override
	public synchronized void unregisterListener(IWaziProxyServiceChangeListener listener) {
		// Does nothing when the listener is null or no set exists yet.
		if ((listener != null) && (listeners != null)) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * Returns the service info of the first server in HashMap iteration order, or null when no
	 * server is known or its entry is missing. The id read and the entity fetch are separate
	 * locked steps, so a server deleted between them leads to the not-found warning and null.
	 */
	protected ZkServiceInfo getServiceInfo() {
		ZkServiceInfo srv = null;
		String id = null;
		synchronized (this) {
			if ((servers != null) && (!servers.isEmpty())) {
				id = servers.keySet().iterator().next().toString();
				L.info("{} id will be considered!", id);
			}
		}

		if ((id != null) && (!id.isEmpty())) {
			Map<UUID, Object> data = null;
			synchronized (this) {
				data = getEntitiesFromData(servers);
			}

			if ((data != null) && (!data.isEmpty())) {
				UUID uid = UUID.fromString(id);
				// The id string is parsed back into an equal UUID for the lookup in the entity
				// map.
				Object srvObj = data.get(uid);
				if (srvObj != null) {
					srv = (ZkServiceInfo) srvObj;
				} else {
					L.warn("service with id {} not found", uid);
				}
			}
		} else {
			L.warn("no service data!");
		}

		return srv;
	}

	@Override
	public String getJavaCallGraphEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if (srv != null) {
			// The cast relies on the adapter factory building ZkWaziProxySrvInfo. No separator is
			// added, so base link B and endpoint /graph give B/graph only if one of the two
			// supplies the slash.
			return srv.getBaseLink() + ((ZkWaziProxySrvInfo)srv).getJavaCallGraphEndpoint();
		} else {
			return null;
		}
	}

	@Override
	public String getHypercubeStatusEndpoint(){
		// Same pattern as the other getters: null without a server, otherwise the base link
		// followed by the stored relative endpoint.
		ZkServiceInfo srv = getServiceInfo();
		if (srv != null) {
			return srv.getBaseLink() + ((ZkWaziProxySrvInfo)srv).getHypercubeStatusEndpoint();
		} else {
			return null;
		}
	}

	@Override
	public String getHypercubeLoadEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if (srv != null) {
			return srv.getBaseLink() + ((ZkWaziProxySrvInfo)srv).getHypercubeLoadEndpoint();
		} else {
			return null;
		}
	}

	@Override
	public String getHypercubeUnloadEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if (srv != null) {
			return srv.getBaseLink() + ((ZkWaziProxySrvInfo)srv).getHypercubeUnloadEndpoint();
		} else {
			return null;
		}
	}

	@Override
	public String getInventoryPackagesEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if (srv != null) {
			return srv.getBaseLink() + ((ZkWaziProxySrvInfo)srv).getInventoryPackagesEndpoint();
		} else {
			return null;
		}
	}

	@Override
	public String getInventoryClassesEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if (srv != null) {
			return srv.getBaseLink() + ((ZkWaziProxySrvInfo)srv).getInventoryClassesEndpoint();
		} else {
			return null;
		}
	}

	@Override
	public String getInventoryMethodsEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if (srv != null) {
			return srv.getBaseLink() + ((ZkWaziProxySrvInfo)srv).getInventoryMethodsEndpoint();
		} else {
			return null;
		}
	}

	@Override
	public String getViewSourceEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if (srv != null) {
			// The view-source endpoint is read through getViewSource, which holds
			// metadata.endpoints.viewSource.
			return srv.getBaseLink() + ((ZkWaziProxySrvInfo)srv).getViewSource();
		} else {
			return null;
		}
	}

	@Override
	public String getUsagesEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if (srv != null) {
			// The usages endpoint comes from metadata.endpoints.viewUsages, stored as usages.
			return srv.getBaseLink() + ((ZkWaziProxySrvInfo)srv).getUsages();
		} else {
			return null;
		}
	}

	@Override
	public Integer getUnloadInterval() {
		ZkServiceInfo srv = getServiceInfo();
		if (srv != null) {
			// Returns the stored interval as it is, with no base link added; it is null when no
			// server is known.
			return ((ZkWaziProxySrvInfo)srv).getUnloadInterval();
		} else {
			return null;
		}
	}

	/*
	 * Notify listeners about service changes.
	 */
	private void notifyListeners(ObjectEvent e) {
		Set<IWaziProxyServiceChangeListener> ls;
		synchronized (this) {
			// Copies the listener set under the lock and iterates the copy, so callbacks can
			// register or unregister listeners without changing the set being iterated and without
			// holding the monitor.
			ls = (listeners != null) ? new HashSet<>(listeners) : null;
		}
		if (ls != null) {
			for(IWaziProxyServiceChangeListener l : ls) {
				// Only Deleted, Created and Updated events reach the listeners.
				switch (e.getType()) {
				case Deleted:
				case Created:
				case Updated:
					l.serviceChanged(e);
					break;
				}
			}
		}
	}
	
	/**
	 * Cleanup structures
	 */
	@Override
	public synchronized void stop(boolean releaseSession) {
		// Drops all listeners before stopping the base service. The servers map is kept, and a
		// later registerListener starts a new set.
		if (listeners != null) {
			listeners.clear();
			listeners = null;
		}
		
		super.stop(releaseSession);
	}

	/**
	 * Builds Wazi proxy service info from entity metadata. The path metadata.baseUrl is handed to
	 * the base factory, which also provides getBaseAddress.
	 */
	static class WaziProxySrvAdapterFactoryImpl extends ServiceEntityAdapterFactoryImpl {			
		public WaziProxySrvAdapterFactoryImpl() {
			super("metadata.baseUrl");
		}

		/**
		 * The type argument is not used. Every value is read from metadata, with endpoints under
		 * metadata.endpoints.
		 */
		public Object create(IGenericEntity entity, String type) {
			Object data = entity.getData();
			String id = (String) Path.getObject(data, "metadata.id", String.class, 0);
			String javaCallGraph = (String) Path.getObject(data, "metadata.endpoints.javaGraph", String.class, 0);
			String hypercubeStatus = (String) Path.getObject(data, "metadata.endpoints.hypercubeStatus", String.class, 0);
			String hypercubeLoad = (String) Path.getObject(data, "metadata.endpoints.hypercubeLoad", String.class, 0);
			String hypercubeUnload = (String) Path.getObject(data, "metadata.endpoints.hypercubeUnload", String.class, 0);
			String inventoryPackages = (String) Path.getObject(data, "metadata.endpoints.inventoryPackages", String.class, 0);
			String inventoryClasses = (String) Path.getObject(data, "metadata.endpoints.inventoryClasses", String.class, 0);
			String inventoryMethods = (String) Path.getObject(data, "metadata.endpoints.inventoryMethods", String.class, 0);
			String viewSource = (String) Path.getObject(data, "metadata.endpoints.viewSource", String.class, 0);
			// The JSON key viewUsages feeds the usages endpoint, just as javaGraph feeds the
			// call-graph endpoint.
			String usages = (String) Path.getObject(data, "metadata.endpoints.viewUsages", String.class, 0);
			// The interval is read as a BigDecimal and truncated by intValue. For example, 90.7
			// becomes 90.
			Integer unloadInterval = ((BigDecimal) Path.getObject(data, "metadata.unloadInterval", BigDecimal.class, 0)).intValue();
			// The endpoint order must match the builder's indexes: 0 call graph, 1 status, 2 load,
			// 3 unload, 4 packages, 5 classes, 6 methods, 7 view source, 8 usages.
			return new ZkWaziProxySrvInfoBuilder(
					UUID.fromString(id),
					getBaseAddress(data)
				).create(unloadInterval,
					javaCallGraph,
					hypercubeStatus,
					hypercubeLoad,
					hypercubeUnload,
					inventoryPackages,
					inventoryClasses,
					inventoryMethods,
					viewSource,
					usages
			);
		}
	}
}
