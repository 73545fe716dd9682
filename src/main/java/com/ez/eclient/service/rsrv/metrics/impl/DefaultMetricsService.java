/*
 * Resolves four metrics and resource endpoints from the service info held by
 * DefaultAbstractRsrvService. MetricsServiceAdapterFactoryImpl reads the id and four strings under
 * "metadata.service", then builds a ZkMetricsSrvInfo through ZkMetricsServiceInfoBuilder. Each
 * getter fetches getServiceInfo(), casts it, and returns one field, or null when there is no info.
 * The registered type is "metricsserv", but the data paths use the "metadata.service" prefix
 * rather than the type name.
 */
package com.ez.eclient.service.rsrv.metrics.impl;

import com.ez.eclient.service.IAppLogger;
import com.ez.eclient.service.IGenericEntity;
import com.ez.eclient.service.rsrv.DefaultAbstractRsrvService;
import com.ez.eclient.service.rsrv.ServiceEntityAdapterFactoryImpl;
import com.ez.eclient.service.rsrv.ZkServiceInfo;
import com.ez.eclient.service.rsrv.metrics.MetricsService;
import com.ez.json.tools.binding.Path;
import com.ez.keeper.client.ZkSession;

import java.util.ArrayList;
import java.util.UUID;

public class DefaultMetricsService extends DefaultAbstractRsrvService implements MetricsService {
	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Example Corp\n"+
			"5737-B16\n"
			+"Â© Copyright Example Corp. 2003, 2019.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * Passes a new adapter factory so that built infos have the ZkMetricsSrvInfo type the getters
	 * cast to.
	 */
	public DefaultMetricsService(ZkSession sess, String envId,IAppLogger appLog) {
		super(sess,envId,appLog,new MetricsServiceAdapterFactoryImpl());
	}

	@Override
	public String getMetricsGetEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if(srv != null) {
			// Reading a ZkMetricsSrvInfo field requires that exact type. Any other info type
			// throws ClassCastException.
			return ((ZkMetricsSrvInfo)srv).getMetrics;
		}
		return null;
	}

	@Override
	public String getMetricsPutEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if(srv != null) {
			return ((ZkMetricsSrvInfo)srv).putMetrics;
		}
		return null;
	}

	@Override
	public String getResourcesGetEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if(srv != null) {
			return ((ZkMetricsSrvInfo)srv).getResources;
		}
		return null;
	}

	@Override
	public String getResourcesSearchByTagsEndpoint() {
		ZkServiceInfo srv = getServiceInfo();
		if(srv != null) {
			// The value comes from the data key metadata.service.searchResrs.
			return ((ZkMetricsSrvInfo)srv).searchResrsByTags;
		}
		return null;
	}

	
	@Override
	protected String getObjectType() {
		return "metricsserv";
	}

	@Override
	protected void registerObjects() {
		// The initializer block adds the single element "metadata", under the same name that
		// getObjectType() returns.
		registerObject("metricsserv", new ArrayList<String>() {
			{
				add("metadata");
			}
		}, "metad");
	}

	static class MetricsServiceAdapterFactoryImpl extends ServiceEntityAdapterFactoryImpl {
		public MetricsServiceAdapterFactoryImpl() {
			// Supplies "metadata.service.base" to the superclass, following the same
			// "metadata.service" prefix as the endpoint paths below.
			super("metadata.service.base");
		}

		@Override
		public Object create(IGenericEntity entity, String type) {
			Object data = entity.getData();
			// The id must be a valid UUID string, or UUID.fromString throws before any info is
			// built.
			String id = (String) Path.getObject(data, "metadata.id", String.class, 0);

			String getMetrics = (String) Path.getObject(data, "metadata.service.getMetrics", String.class, 0);
			String putMetrics = (String) Path.getObject(data, "metadata.service.putMetrics", String.class, 0);
			String getResources = (String) Path.getObject(data, "metadata.service.getResrs", String.class, 0);
			String searchResByTags = (String) Path.getObject(data, "metadata.service.searchResrs", String.class, 0);
			
			// The order getMetrics, putMetrics, getResources, searchResByTags must match builder
			// indexes 0 through 3.
			return new ZkMetricsServiceInfoBuilder(UUID.fromString(id), getBaseAddress(data))
					.create(getMetrics,putMetrics,getResources,searchResByTags);
		}
	}	
}
