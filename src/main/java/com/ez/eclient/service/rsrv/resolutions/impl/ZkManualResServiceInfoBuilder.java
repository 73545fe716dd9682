/*
 * Builds a ZkResolutionSrvInfo from an id, a base address and nine endpoint strings given by
 * position.
 */
package com.ez.eclient.service.rsrv.resolutions.impl;

import com.ez.eclient.service.rsrv.ZkServiceInfo;
import com.ez.eclient.service.rsrv.ZkServiceInfoBuilder;

import java.util.UUID;

public class ZkManualResServiceInfoBuilder extends ZkServiceInfoBuilder {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5737-B16\nÂ© Copyright Example Vendor Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.";

	public ZkManualResServiceInfoBuilder(UUID id, String addr) {
		super(id, addr);
	}

	/**
	 * Each index maps to one field, so swapping two arguments swaps those endpoints without
	 * raising any error.
	 */
	public ZkServiceInfo create(String ... endpoints) {
		ZkResolutionSrvInfo ret = new ZkResolutionSrvInfo(id, base);
		// Fewer than nine values throws RuntimeException, and any values past index 8 are ignored.
		if (endpoints.length<9) {
			throw new RuntimeException("not all endpoints are present!");
		}
		ret.current = endpoints[0];
		ret.matching = endpoints[1];
		ret.last = endpoints[2];
		ret.applied = endpoints[3];
		ret.register = endpoints[4];
		ret.delete = endpoints[5];
		ret.reapply = endpoints[6];
		
		// Indices 7 and 8 hold the files and update-files endpoints.
		ret.getFiles = endpoints[7];
		ret.updateFiles = endpoints[8];
		
		return ret;
	}
	

}
