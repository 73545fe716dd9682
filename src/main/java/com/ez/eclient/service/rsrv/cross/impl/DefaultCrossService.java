/*
 * Resolves the cross service's two endpoint strings from the service info held by
 * DefaultAbstractRsrvService. The constructor hands the base class a session and a
 * CrossServiceAdapterFactoryImpl. That factory turns each entity's data into a ZkCrossSrvInfo by
 * reading a UUID id and two endpoint paths, then passing them to ZkCrossServiceInfoBuilder. Each
 * public getter asks getServiceInfo() for the current info and reads the matching field from it. A
 * getter returns null when getServiceInfo() returns null.
 */
package com.ez.eclient.service.rsrv.cross.impl;

import com.ez.eclient.service.EntityAdapterFactory;
import com.ez.eclient.service.IAppLogger;
import com.ez.eclient.service.IGenericEntity;
import com.ez.eclient.service.rsrv.DefaultAbstractRsrvService;
import com.ez.eclient.service.rsrv.ServiceEntityAdapterFactoryImpl;
import com.ez.eclient.service.rsrv.ZkServiceInfo;
import com.ez.eclient.service.rsrv.cross.CrossService;
import com.ez.json.tools.binding.Path;
import com.ez.keeper.client.ZkSession;
import com.ez.keeper.client.ZkSessionFactory;

import java.util.ArrayList;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultCrossService 
	extends DefaultAbstractRsrvService
		implements CrossService {
	
	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Example Corp\n"+
			"5737-B16\n"
			+"Â© Copyright Example Corp. 2003, 2019.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Corp.";
	
	private final static Logger L = LoggerFactory.getLogger(DefaultCrossService.class);
	public static final long LOCK_ACQUIRE_WAIT_DEFAULT_VALUE = 60000;
	
	/**
	 * Opens the session from the factory and converts envId to its string form. It also passes a
	 * new adapter factory so that service info built for this instance has the ZkCrossSrvInfo type
	 * the getters cast to.
	 */
	public DefaultCrossService(ZkSessionFactory sess, UUID envId, UUID appId, IAppLogger log) {
		
		super(sess.getSession(),envId.toString(),log,
				new CrossServiceAdapterFactoryImpl());
	}
	
	@Override
	protected void registerObjects() {
		// The anonymous ArrayList subclass's initializer block adds the single element "metadata".
		// The type name "crossreposervice" matches getObjectType().
		registerObject("crossreposervice",new ArrayList<String>(){{
			add("metadata");
		}},"metad");
	}

	@Override
	public String getMakeRepoEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if(srv != null) {
			// The cast relies on the adapter factory having built a ZkCrossSrvInfo. Any other
			// ZkServiceInfo subtype here would throw ClassCastException.
			return ((ZkCrossSrvInfo)srv).makeCrossDatabase;
		}
		return null;
	}
	
	@Override
	protected void init(ZkSession session, String envId, IAppLogger log,
			EntityAdapterFactory af) {
		super.init(session, envId, log, af);
	}
	
	@Override
	public String getQueryResultEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if(srv != null) {
			// For data whose metadata.crossreposervice.getResultEndpoint is "/q", this returns
			// "/q".
			return ((ZkCrossSrvInfo)srv).getQueryResult;
		}
		return null;
	}

	@Override
	protected String getObjectType() {
		return "crossreposervice";
	}
	
	/**
	 * Passes the path "metadata.crossreposervice.base" to the superclass. Endpoint paths below sit
	 * under the same "metadata.crossreposervice" prefix.
	 */
	static class CrossServiceAdapterFactoryImpl extends ServiceEntityAdapterFactoryImpl{
		public CrossServiceAdapterFactoryImpl() {
			super("metadata.crossreposervice.base");
		}
	
		@Override
		public Object create(IGenericEntity entity, String type) {
			
			Object data = entity.getData();
			// The id must parse as a UUID. UUID.fromString throws IllegalArgumentException for a
			// malformed string and NullPointerException for null.
			String id = 
					(String)Path.getObject(data, "metadata.id", String.class, 0);
			
			String getMake = (String)Path.getObject(data, "metadata.crossreposervice.makeDbEndpoint",String.class,0);
			String getQResult = (String)Path.getObject(data, "metadata.crossreposervice.getResultEndpoint",String.class,0);
			// The argument order matters because the builder stores endpoints[0] as
			// makeCrossDatabase and endpoints[1] as getQueryResult.
			return new ZkCrossServiceInfoBuilder(UUID.fromString(id), getBaseAddress(data)).
					create(getMake,getQResult);
		}
	}
}
