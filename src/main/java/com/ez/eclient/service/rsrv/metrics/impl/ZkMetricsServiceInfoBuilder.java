/*
 * Builds a ZkMetricsSrvInfo from the inherited id and base address plus four endpoint strings
 * taken by position.
 */
package com.ez.eclient.service.rsrv.metrics.impl;

import com.ez.eclient.service.rsrv.ZkServiceInfo;
import com.ez.eclient.service.rsrv.ZkServiceInfoBuilder;

import java.util.UUID;

public class ZkMetricsServiceInfoBuilder extends ZkServiceInfoBuilder{
	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Example Corp\n"+
			"5737-B16\n"+
			"Â© Copyright Example Corp. 2003, 2019.\n"+
			"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
			"restricted by GSA ADP Schedule Contract with Example Corp.";
	public ZkMetricsServiceInfoBuilder(UUID id, String baseAddr) {
		super(id,baseAddr);
	}
	
	/**
	 * There is no length check. Fewer than four endpoints throws ArrayIndexOutOfBoundsException
	 * when the missing index is first read, and extra elements are ignored.
	 */
	public ZkServiceInfo create(String... endpoints) {
		ZkMetricsSrvInfo ret = new ZkMetricsSrvInfo(id,base);

		ret.getMetrics = endpoints[0];
		ret.putMetrics = endpoints[1];
		ret.getResources = endpoints[2];
		ret.searchResrsByTags = endpoints[3];
			
		return ret;
	}

}
