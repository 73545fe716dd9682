package com.ez.eclient.service.configuration.impl;

import com.ez.eclient.service.DefaultAbstractService;
import com.ez.eclient.service.EntityAdapterFactory;
import com.ez.eclient.service.IAppLogger;
import com.ez.eclient.service.IGenericEntity;
import com.ez.eclient.service.configuration.IConfigurationService;
import com.ez.eclient.service.configuration.IConfigurationServiceChangeListener;
import com.ez.eclient.service.database.impl.GenericEntityImpl;
import com.ez.eclient.service.rsrv.ServiceEntityAdapterFactoryImpl;
import com.ez.eclient.service.rsrv.ZkServiceInfo;
import com.ez.json.tools.binding.Path;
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

public class DefaultConfigurationService extends DefaultAbstractService implements IConfigurationService {
	public static final String COPYRIGHT =
			"Licensed Materials - Property of Examplesoft\n" +
			"5737-B16\n" +
			"\u00a9 Copyright Examplesoft 2003, 2021.\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with Examplesoft.";
	
	private static final Logger L = LoggerFactory.getLogger(DefaultConfigurationService.class);
	
	/**
	 * Known configuration servers keyed by entity id. The map is created in init and guarded by
	 * this object's monitor.
	 */
	private Map<UUID, GenericEntityImpl> servers;
	/**
	 * Created on first registration and set back to null by stop, so every reader checks it for
	 * null.
	 */
	private Set<IConfigurationServiceChangeListener> listeners;

	/**
	 * A Configuration Management service.
	 * 
	 * @param session zookeeper session
	 * @param environmentId environment Id
	 * @param logger application's logging
	 */
	public DefaultConfigurationService(ZkSession session, String environmentId, IAppLogger logger) {
		super(session, environmentId, logger, new ConfigurationSrvAdapterFactoryImpl());
	}
	
	/**
	 * Creates the server map after the base initialisation. onServerAvailable and onServerDeleted
	 * use it without a null check, so it must exist before any event is dispatched.
	 */
	@Override
	protected void init (ZkSession session, String environmentId, IAppLogger logger, EntityAdapterFactory adapterFactory) {
		super.init(session, environmentId, logger, adapterFactory);
		servers = new HashMap<>();
	}
	
	@Override
	protected void registerObjects() {
		// Registers the object type "configuration" with the single field name "metadata". The
		// type string must match the one the dispatcher listener filters on.
		registerObject("configuration", new ArrayList<String>() {{ add("metadata"); }});
	}
	
	@Override
	protected ObjectListener getDispatcherListener() {
		return new ObjectListener() {
			@Override
			public void notify(ObjectEvent e) {
				// Events for any other object type are ignored completely, including for listener
				// notification.
				String objectType = e.getId().getType();
				if ("configuration".equals(objectType)) {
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
					// Runs after the map change, so listeners already see the updated server set.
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
		// put returns the previous entry for the same id, so a non-null result means an existing
		// server was replaced rather than added.
		if (servers.put(e.getId(), e) != null) {
			L.info("Configuration server updated: " + e);
		} else {
			L.info("Configuration server: " + e);
		}
	}

	/*
	 * Deregister an unavailable service.
	 * @param uid
	 */
	private synchronized void onServerDeleted(UUID uid) {
		// A null from remove means the id was never known or was already removed, and this is
		// logged as an error.
		if (servers.remove(uid) == null) {
			L.error("No such Configuration server: " + uid);
		} else {
			L.info("Configuration server: " + uid);
		}
	}

	/**
	 * Keep registered listeners in a set, eliminating duplicates.
	 * @param listener
	 */
	@Override
	public synchronized void registerListener(IConfigurationServiceChangeListener listener) {
		// A null listener is ignored. HashSet keeps a listener that is already present only once,
		// judged by equals and hashCode.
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
	public synchronized void unregisterListener(IConfigurationServiceChangeListener listener) {
		// Does nothing when the listener is null or when no listener was ever registered.
		if ((listener != null) && (listeners != null)) {
			listeners.remove(listener);
		}
	}

	/**
	 * Picks one known server and returns its service info, or null when no server is known or its
	 * entry is missing. With several servers, the choice follows HashMap iteration order, which is
	 * not defined. The id is read and the entities are fetched in two separate locked steps, so a
	 * server removed in between gives the not-found warning and null.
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
				// The key was turned into a string and parsed back here, which gives an equal UUID
				// for the lookup.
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

	
	/*
	 * Notify listeners about service changes.
	 */
	private void notifyListeners(ObjectEvent e) {
		Set<IConfigurationServiceChangeListener> ls;
		synchronized (this) {
			// Copies the set under the lock and calls listeners outside it. A callback may
			// therefore register or unregister listeners without changing the set being iterated
			// and without holding the monitor.
			ls = (listeners != null) ? new HashSet<>(listeners) : null;
		}
		if (ls != null) {
			for(IConfigurationServiceChangeListener l : ls) {
				// Only Deleted, Created and Updated events are forwarded; any other type is
				// dropped for each listener.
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
		// Drops all listeners before the base class stops. The server map is left as it is, and a
		// later registerListener creates a new set.
		if (listeners != null) {
			listeners.clear();
			listeners = null;
		}
		
		super.stop(releaseSession);
	}
	
	/**
	 * Builds configuration service info from entity data. It passes an empty string to the base
	 * factory, where the Wazi proxy factory passes the path metadata.baseUrl.
	 */
	static class ConfigurationSrvAdapterFactoryImpl extends ServiceEntityAdapterFactoryImpl {			
		public ConfigurationSrvAdapterFactoryImpl() {
			super("");
		}
		
		public Object create(IGenericEntity entity, String type) {
			Object data = entity.getData();
			// Only metadata.id is read, and the type argument is not used. UUID.fromString throws
			// IllegalArgumentException when the text is not in UUID form.
			String id = (String) Path.getObject(data, "metadata.id", String.class, 0);

			return new ZkConfigurationSrvInfoBuilder(UUID.fromString(id)).create();
		}
	}
	
	/**
	 * Returns the string form of the first key in the server map, or null when no server is known.
	 * With several servers, which one is returned is not defined.
	 */
	public String getConfigurationId() {
		String id = null;
		synchronized (this) {
			if ((servers != null) && (!servers.isEmpty())) {
				id = servers.keySet().iterator().next().toString();
				L.info("com.ez.eclient.service.configuration.impl.DefaultConfigurationService.getConfigurationId return: {} !", id);
			}
		}

		return id;
	}
}
