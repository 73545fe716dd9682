/*
 * Holds the metrics service's id, base address and four endpoint strings. The builder sets the
 * package-private fields, and DefaultMetricsService reads them directly.
 */
package com.ez.eclient.service.rsrv.metrics.impl;

import com.ez.eclient.service.rsrv.ZkServiceInfo;

import java.util.UUID;

public class ZkMetricsSrvInfo extends ZkServiceInfo {
	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Example Corp\n"+
			"5737-B16\n"+
			"Â© Copyright Example Corp. 2003, 2019.\n"+
			"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
			"restricted by GSA ADP Schedule Contract with Example Corp.";
	
	ZkMetricsSrvInfo(UUID id, String baseAddr) {
		super(id,baseAddr);
	}
	
	/**
	 * Filled from builder indexes 0 through 3 in declaration order.
	 */
	String getMetrics;
	String putMetrics;
	String getResources;
	String searchResrsByTags;

}
