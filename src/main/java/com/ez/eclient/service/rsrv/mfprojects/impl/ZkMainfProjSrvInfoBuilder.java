/*
 * Builds a ZkMainfrProjSrvInfo from an id, a base address and six endpoint strings given by
 * position.
 */
package com.ez.eclient.service.rsrv.mfprojects.impl;

import com.ez.eclient.service.rsrv.ZkServiceInfo;
import com.ez.eclient.service.rsrv.ZkServiceInfoBuilder;

import java.util.UUID;

public class ZkMainfProjSrvInfoBuilder extends ZkServiceInfoBuilder {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5737-B16\nÂ© Copyright Example Vendor Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.";

	public ZkMainfProjSrvInfoBuilder(UUID id, String addr) {
		super(id, addr);
	}

	/**
	 * Fields are filled by position, so callers must pass list, internal list, upgrade, internal
	 * upgrade, check and internal check in that order.
	 */
	public ZkServiceInfo create(String...endpoints) {
		ZkMainfrProjSrvInfo ret = new ZkMainfrProjSrvInfo(id, base);
		// Fewer than six values throws RuntimeException, and any values past index 5 are ignored.
		if (endpoints.length<6) {
			throw new RuntimeException("not all endpoints are present!");
		}
		ret.prjList = endpoints[0];
		ret.prjListInternal = endpoints[1];
		ret.prjUpgrade = endpoints[2];
		ret.prjUpgradeInternal = endpoints[3];
		ret.prjCheck = endpoints[4];
		ret.prjCheckInternal = endpoints[5];
		return ret;
	}
	

}
