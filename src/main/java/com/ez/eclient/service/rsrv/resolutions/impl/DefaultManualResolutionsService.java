/*
 * Exposes nine endpoint strings from a registered resolutionserv service entry and manages
 * per-project locks. The constructor takes a session from the session factory for the base class,
 * then builds and initializes a lock factory bound to the environment and instance ids. Endpoint
 * getters cast the base class's current service info to ZkResolutionSrvInfo and read one field, or
 * return null when there is none. Lock calls create one lock object per project UUID on first use
 * and keep it for later acquire and release calls.
 */
package com.ez.eclient.service.rsrv.resolutions.impl;

import com.ez.eclient.service.EntityAdapterFactory;
import com.ez.eclient.service.IAppLogger;
import com.ez.eclient.service.IGenericEntity;
import com.ez.eclient.service.rsrv.DefaultAbstractRsrvService;
import com.ez.eclient.service.rsrv.ServiceEntityAdapterFactoryImpl;
import com.ez.eclient.service.rsrv.ZkServiceInfo;
import com.ez.eclient.service.rsrv.resolutions.ManualResolutionsService;
import com.ez.eclient.service.rsrv.resolutions.lock.LockImplementation;
import com.ez.eclient.service.rsrv.resolutions.lock.LockImplementationFactory;
import com.ez.eclient.service.rsrv.resolutions.lock.ZkLockImplementationFactory;
import com.ez.json.tools.binding.Path;
import com.ez.keeper.client.ZkSession;
import com.ez.keeper.client.ZkSessionFactory;
import com.ez.keeper.client.lock.LockState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultManualResolutionsService extends DefaultAbstractRsrvService implements ManualResolutionsService {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5737-B16\nÂ© Copyright Example Vendor Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.";
	private static final Logger L = LoggerFactory.getLogger(DefaultManualResolutionsService.class);

	/**
	 * Equals 60000 and is passed to the lock factory as its default acquire wait.
	 */
	public final static long LOCK_ACQUIRE_WAIT_DEFAULT_VALUE = 60*1000L;
	private LockImplementationFactory lockFactory;
	/**
	 * Holds one lock object per project UUID; doAcquireProjectLock fills it lazily, and nothing
	 * here ever removes an entry.
	 */
	private Map<UUID, LockImplementation> lockFacades;
	private UUID envId;
	private UUID instanceSid;

	/**
	 * Leaves lockFactory and lockFacades null, so the lock methods need an instance built by the
	 * other constructor.
	 */
	public DefaultManualResolutionsService() {
		
	}

	
	public DefaultManualResolutionsService(ZkSessionFactory sessionFactory, UUID environmentId, UUID instanceId, IAppLogger logger) {
		super(sessionFactory.getSession(), environmentId.toString(), logger, new ResolutionsAdapterFactoryImpl());
		
		this.envId = environmentId;
		this.instanceSid = instanceId;
		
		this.lockFactory = new ZkLockImplementationFactory(sessionFactory, envId, instanceSid, LOCK_ACQUIRE_WAIT_DEFAULT_VALUE);
		// initialize runs before the map exists and before any lock is created, so every facade
		// comes from a factory that is already initialized.
		this.lockFactory.initialize();
		this.lockFacades = new HashMap<>();
		
	}

	/** 
	 * register the services
	 * see {@link #getObjectType}
	 */
	@Override
	protected void registerObjects() {
		// The anonymous ArrayList subclass holds the single entry metadata, and metad is the tag.
		registerObject("resolutionserv", new ArrayList<String>() {
			{
				add("metadata");
			}
		},"metad");
	}

	@Override
	protected void init(ZkSession session, String environmentId, IAppLogger logger,
			EntityAdapterFactory adapterFactory) {
		// Adds nothing to the base behaviour and only delegates.
		super.init(session, environmentId, logger, adapterFactory);
	}

	@Override
	public String getFilesEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if (srv != null) {
			// The cast holds as long as ResolutionsAdapterFactoryImpl, given to the base class in
			// the constructor, produces the service info; the other getters rely on the same
			// thing.
			return ((ZkResolutionSrvInfo) srv).getFiles;
		}
		return null;
	}

	@Override
	public String getCurrentResolutionEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if (srv != null) {
			return ((ZkResolutionSrvInfo) srv).current;
		}
		return null;
	}

	@Override
	public String getMatchingResolutionEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if (srv != null) {
			return ((ZkResolutionSrvInfo) srv).matching;
		}
		return null;
	}

	@Override
	public String getLastResolutionEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if (srv != null) {
			return ((ZkResolutionSrvInfo) srv).last;
		}
		return null;
	}

	@Override
	public String getAppliedResEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if (srv != null) {
			return ((ZkResolutionSrvInfo) srv).applied;
		}
		return null;
	}

	@Override
	public String getRegisterEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if (srv != null) {
			return ((ZkResolutionSrvInfo) srv).register;
		}
		return null;
	}

	@Override
	public String getDeleteEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if (srv != null) {
			return ((ZkResolutionSrvInfo) srv).delete;
		}
		return null;
	}

	@Override
	public String getReapplyendpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if (srv != null) {
			return ((ZkResolutionSrvInfo) srv).reapply;
		}
		return null;
	}

	/**** 
	 * must return the same object type as the one registered
	 * see registerObjects()
	 * 
	 */
    @Override
    protected String getObjectType() {
        return "resolutionserv";
    }

	@Override
	public String getUpdateFilesEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if (srv != null) {
			return ((ZkResolutionSrvInfo) srv).updateFiles;
		}
		return null;
	}


	@Override
	public boolean acquireProjectLock(String projectName, UUID prjID, LockState type, long lockTimeout) {
		// A null debugInfo makes doAcquireProjectLock use the acquire call that takes no debug
		// data.
		return doAcquireProjectLock(projectName, prjID, type, lockTimeout, null);
	}

	@Override
	public boolean acquireProjectLock(String projectName, UUID prjID, LockState type, long lockTimeout, Map<String, String> debugInfo) {
		return doAcquireProjectLock(projectName, prjID, type, lockTimeout, debugInfo);
	}
	
	boolean doAcquireProjectLock(String projectName, UUID prjID, LockState type, long lockTimeout, Map<String, String> debugInfo) {
		boolean ok = false;
		try {
			// The map is keyed only by prjID, so projectName matters only when the facade is first
			// created and in the error log; a later call with another name for the same UUID
			// reuses the first facade.
			LockImplementation lockFacade = lockFacades.get(prjID);
			if (lockFacade == null) {
				lockFacade = lockFactory.create(projectName, prjID);
				lockFacades.put(prjID, lockFacade);
			}
			
			if (debugInfo == null) {
				ok = lockFacade.acquireProjectLock(type, lockTimeout);
			} else {
				ok = lockFacade.acquireProjectLock(type, lockTimeout, debugInfo);
			}
			
			return ok;
		}catch (Exception ex) {
			L.error("error acquiring journalLock for project {} (UUID={})", projectName, prjID, ex);
			// The failure is logged with the exception as the last argument and then rethrown
			// unchanged. Because the try block throws only unchecked exceptions, the rethrow needs
			// no throws clause.
			throw ex;
		}
	}

	@Override
	public boolean releaseProjectLock(String projectName, UUID prjID) {
		// Release leaves the facade in the map, so the next acquire for the same UUID reuses it;
		// releasing a project never acquired here throws RuntimeException.
		LockImplementation lockFacade = lockFacades.get(prjID);
		if (lockFacade == null) {
			throw new RuntimeException("no lockFacade for project: " + projectName);
		}
		return lockFacade.releaseProjectLock();
	}

	/**
	 * Turns a service entity into a ZkResolutionSrvInfo, reading the id and nine endpoint strings
	 * from fixed paths in the entity data.
	 */
	static class ResolutionsAdapterFactoryImpl extends ServiceEntityAdapterFactoryImpl {

		public ResolutionsAdapterFactoryImpl() {
			super("metadata.service.base");
		}

		@Override
		public Object create(IGenericEntity entity, String type) {
			final Object data = entity.getData();
			final String id = (String)Path.getObject(data, "metadata.id", String.class, 0);
			final String current = (String)Path.getObject(data, "metadata.service.current", String.class, 0);
			final String matching = (String)Path.getObject(data, "metadata.service.matching", String.class, 0);
			final String last = (String)Path.getObject(data, "metadata.service.last", String.class, 0);
			final String applied = (String)Path.getObject(data, "metadata.service.applied", String.class, 0);
			final String register = (String)Path.getObject(data, "metadata.service.register", String.class, 0);
			final String delete = (String)Path.getObject(data, "metadata.service.delete", String.class, 0);
			final String reapply = (String)Path.getObject(data, "metadata.service.reapply", String.class, 0);
			final String files = (String)Path.getObject(data, "metadata.service.getFiles", String.class, 0);
			final String updatefiles = (String)Path.getObject(data, "metadata.service.updateFiles", String.class, 0);

			// The order must match the builder's indices: current 0, matching 1, last 2, applied
			// 3, register 4, delete 5, reapply 6, files 7, updatefiles 8. Nine values satisfy its
			// length check, and a null or malformed id makes UUID.fromString throw.
			return new ZkManualResServiceInfoBuilder(UUID.fromString(id), getBaseAddress(data))
					.create(current, matching, last,
							applied, register, delete, reapply,
							files, updatefiles);
		}
	}

}
