/*
 * Builds a ZkCrossSrvInfo from the id and base address held by ZkServiceInfoBuilder, plus two
 * endpoint strings taken by position.
 */
package com.ez.eclient.service.rsrv.cross.impl;

import com.ez.eclient.service.rsrv.ZkServiceInfo;
import com.ez.eclient.service.rsrv.ZkServiceInfoBuilder;

import java.util.UUID;

public class ZkCrossServiceInfoBuilder extends ZkServiceInfoBuilder {
	
	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Example Corp\n"+
			"5737-B16\n"+
			"ï¿½ Copyright Example Corp. 2003, 2019.\n"+
			"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
			"restricted by GSA ADP Schedule Contract with Example Corp.";
	
	public ZkCrossServiceInfoBuilder(UUID id, String baseAddr) {
		super(id,baseAddr);
	}

	/**
	 * Expects at least two endpoints: the make-database endpoint first, then the query-result
	 * endpoint. Fewer throws ArrayIndexOutOfBoundsException, and any extra elements are ignored.
	 */
	public ZkServiceInfo create(String... endpoints) {
		ZkCrossSrvInfo ret = new ZkCrossSrvInfo(id,base);
		ret.makeCrossDatabase = endpoints[0];
		ret.getQueryResult = endpoints[1];
		
		return ret;
	}

	
}
