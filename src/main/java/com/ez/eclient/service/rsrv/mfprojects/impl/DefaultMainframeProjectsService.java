/*
 * Resolves project-list, upgrade and check endpoints from a registered service entry. The
 * constructor gives the base class an adapter factory that turns the entry's metadata into a
 * ZkMainfrProjSrvInfo. Each getter fetches the current service info from the base class, casts it
 * to that type and asks it for the endpoint the flag selects. A getter returns null when no
 * service info is available.
 */
package com.ez.eclient.service.rsrv.mfprojects.impl;

import com.ez.eclient.service.IAppLogger;
import com.ez.eclient.service.IGenericEntity;
import com.ez.eclient.service.rsrv.DefaultAbstractRsrvService;
import com.ez.eclient.service.rsrv.ServiceEntityAdapterFactoryImpl;
import com.ez.eclient.service.rsrv.ZkServiceInfo;
import com.ez.eclient.service.rsrv.mfprojects.IMainframeProjectsService;
import com.ez.json.tools.binding.Path;
import com.ez.keeper.client.ZkSession;

import java.util.ArrayList;
import java.util.UUID;

public class DefaultMainframeProjectsService extends DefaultAbstractRsrvService implements IMainframeProjectsService {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5737-B16\nÂ© Copyright Example Vendor Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.";

	public DefaultMainframeProjectsService(ZkSession session, String environmentId, IAppLogger logger) {
		// The adapter factory passed here decides the concrete class of what getServiceInfo
		// returns, so the casts in the getters below depend on it producing ZkMainfrProjSrvInfo.
		super(session, environmentId, logger, new MfProjSrvAdapterFactoryImpl());
	}

	@Override
	public String getProjectListEndpoint(boolean forceAuthentication) {
		ZkServiceInfo srv = getServiceInfo();
		if (srv != null) {
			// With true this returns the value read from metadata.service.list, with false the one
			// from metadata.service.ilist, as mapped in the builder.
			return ((ZkMainfrProjSrvInfo) srv).getProjectListEndpoint(forceAuthentication);
		}
		return null;
	}

	@Override
	public String getUpgradeProjectsEndpoint(boolean forceAuthentication) {
		ZkServiceInfo srv = getServiceInfo();
		if (srv != null) {
			return ((ZkMainfrProjSrvInfo) srv).getUpgradeProjectsEndpoint(forceAuthentication);
		}
		return null;
	}

	@Override
	public String getCheckProjectsEndpoint(boolean forceAuthentication) {
		ZkServiceInfo srv = getServiceInfo();
		if (srv != null) {
			return ((ZkMainfrProjSrvInfo) srv).getCheckProjectsEndpoint(forceAuthentication);
		}
		return null;
	}

	/**
	 * must return the same object type as the one registered
	 * see registerObjects()
	 */
	@Override
	protected String getObjectType() {
		return "mfprojserv";
	}
	
	/**
	 * register the services
	 */
	@Override
	protected void registerObjects() {
		// Registers mfprojserv with a one-element list holding metadata and the tag metad; the
		// double-brace initializer creates an anonymous ArrayList subclass.
		registerObject("mfprojserv", new ArrayList<String>() {{add("metadata");}}, "metad");
	}

	static class MfProjSrvAdapterFactoryImpl extends ServiceEntityAdapterFactoryImpl {

		public MfProjSrvAdapterFactoryImpl() {
			super("metadata.service.base");
		}

		@Override
		public Object create(IGenericEntity entity, String type) {
			final Object data = entity.getData();
			final String id = (String)Path.getObject(data, "metadata.id", String.class, 0);
			final String list = (String)Path.getObject(data, "metadata.service.list", String.class, 0);
			final String ilist = (String)Path.getObject(data, "metadata.service.ilist", String.class, 0);
			final String upgrade = (String)Path.getObject(data, "metadata.service.upgrade", String.class, 0);
			final String iupgrade = (String)Path.getObject(data, "metadata.service.iupgrade", String.class, 0);
			final String check = (String)Path.getObject(data, "metadata.service.check", String.class, 0);
			final String icheck = (String)Path.getObject(data, "metadata.service.icheck", String.class, 0);
			
			// UUID.fromString throws IllegalArgumentException on a malformed id and
			// NullPointerException on a null one, so the entry must carry a valid metadata.id. The
			// six values go in the order the builder indexes them: list 0, ilist 1, upgrade 2,
			// iupgrade 3, check 4, icheck 5.
			return new ZkMainfProjSrvInfoBuilder(UUID.fromString(id), getBaseAddress(data))
					.create(list, ilist, upgrade, iupgrade, check, icheck);
		}
	}
}
