/*
 * Holds the cross service's id, its base address and two endpoint strings. The builder fills the
 * package-private fields, and DefaultCrossService reads them directly.
 */
package com.ez.eclient.service.rsrv.cross.impl;

import com.ez.eclient.service.rsrv.ZkServiceInfo;

import java.util.UUID;

public class ZkCrossSrvInfo 
	extends ZkServiceInfo {
	
	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Example Corp\n"+
			"5737-B16\n"+
			"ï¿½ Copyright Example Corp. 2003, 2019.\n"+
			"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
			"restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * Package-private, so only classes in this package, such as the builder, can create instances.
	 */
	ZkCrossSrvInfo(UUID id, String baseAddr) {
		super(id,baseAddr);
	}

	String makeCrossDatabase;
	String getQueryResult;

}
