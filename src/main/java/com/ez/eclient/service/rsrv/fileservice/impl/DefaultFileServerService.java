/*
 * Resolves four file-service endpoints from the service info held by DefaultAbstractRsrvService.
 * FileServiceAdapterFactoryImpl reads the entity's id and four strings under
 * "metadata.fileservice", then builds a ZkFileSrvInfo through ZkFileServiceInfoBuilder. Each
 * public getter fetches getServiceInfo(), casts it, and calls the matching accessor. The data keys
 * map as follows: file gives the content endpoint, fas the extra endpoint, and lao and lan their
 * same-named endpoints. Every getter returns null when there is no service info.
 */
package com.ez.eclient.service.rsrv.fileservice.impl;

import com.ez.eclient.service.IAppLogger;
import com.ez.eclient.service.IGenericEntity;
import com.ez.eclient.service.rsrv.DefaultAbstractRsrvService;
import com.ez.eclient.service.rsrv.ServiceEntityAdapterFactoryImpl;
import com.ez.eclient.service.rsrv.ZkServiceInfo;
import com.ez.eclient.service.rsrv.fileservice.FileServerService;
import com.ez.json.tools.binding.Path;
import com.ez.keeper.client.ZkSession;

import java.util.ArrayList;
import java.util.UUID;

public class DefaultFileServerService extends DefaultAbstractRsrvService 
	implements FileServerService {

	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Example Corp\n"+
			"5737-B16\n"
			+"Â© Copyright Example Corp. 2003, 2019.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * Unlike the cross service, this constructor takes an open session and a string envId
	 * directly.
	 */
	public DefaultFileServerService(ZkSession sess, String envId, IAppLogger log) {
		super(sess, envId, log,new FileServiceAdapterFactoryImpl());
	
	}

	@Override
	protected void registerObjects() {
		// The initializer block adds the single element "metadata". The name "fileservice" matches
		// getObjectType().
		registerObject("fileservice",new ArrayList<String>(){{
			add("metadata");
		}},"metad");
	}

	@Override
	public String getFileContentEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if(srv != null) {
			// The cast holds only if the adapter factory built this info. Another subtype throws
			// ClassCastException.
			return ((ZkFileSrvInfo)srv).getFileContentEndpoint();
		}
		return null;
	}

	@Override
	public String getLAOEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if(srv != null) {
			return ((ZkFileSrvInfo)srv).getLAOEndpoint();
		}
		return null;
	}

	@Override
	public String getLANEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if(srv != null) {
			return ((ZkFileSrvInfo)srv).getLANEndpoint();
		}
		return null;
	}

	@Override
	public String getFileExtraEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if(srv != null) {
			// The fas value from the entity data ends up here, so data with
			// metadata.fileservice.fas set to "/x" returns "/x".
			return ((ZkFileSrvInfo)srv).getFileExtraEndpoint();
		}
		return null;
	}

	@Override
	protected String getObjectType() {
		return "fileservice";
	}
	
	/**
	 * Supplies the path "metadata.fileservice.base" to the superclass.
	 */
	static class FileServiceAdapterFactoryImpl extends ServiceEntityAdapterFactoryImpl{
		public FileServiceAdapterFactoryImpl() {
			super("metadata.fileservice.base");
		}
	
		@Override
		public Object create(IGenericEntity entity, String type) {
			
			Object data = entity.getData();
			// A missing or malformed id makes UUID.fromString throw, so no info is built.
			String id = 
					(String)Path.getObject(data, "metadata.id", String.class, 0);
			
			String filecontent = (String)Path.getObject(data, "metadata.fileservice.file",String.class,0);
			String fas = (String)Path.getObject(data, "metadata.fileservice.fas",String.class,0);
			String lao = (String)Path.getObject(data, "metadata.fileservice.lao",String.class,0);
			String lan = (String)Path.getObject(data, "metadata.fileservice.lan",String.class,0);
			
			// Keep this order in step with the builder's indexes: 0 is file, 1 is fas, 2 is lao
			// and 3 is lan.
			return new ZkFileServiceInfoBuilder(UUID.fromString(id), getBaseAddress(data)).
					create(filecontent,fas,lao,lan);
		}
	}

}
