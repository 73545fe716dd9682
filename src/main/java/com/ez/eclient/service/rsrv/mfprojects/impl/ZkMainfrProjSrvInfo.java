/*
 * Holds six endpoint strings in pairs and returns one of each pair according to a boolean flag.
 */
package com.ez.eclient.service.rsrv.mfprojects.impl;

import com.ez.eclient.service.rsrv.ZkServiceInfo;

import java.util.UUID;

public class ZkMainfrProjSrvInfo extends ZkServiceInfo {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5737-B16\nÂ© Copyright Example Vendor Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.";

	/**
	 * These fields are package-private so the builder in this package can set them after
	 * construction, and they stay null until it does.
	 */
	String prjList;
	String prjListInternal;
	
	String prjUpgrade;
	String prjUpgradeInternal;
	
	String prjCheck;
	String prjCheckInternal;

	protected ZkMainfrProjSrvInfo(UUID id, String addr) {
		super(id, addr);
	}

	public String getProjectListEndpoint(boolean forceAuthentication) {
		// For example, true returns prjList and false returns prjListInternal; the other two
		// getters follow the same rule.
		return forceAuthentication?prjList:prjListInternal;
	}


	public String getUpgradeProjectsEndpoint(boolean forceAuthentication) {
		return forceAuthentication?prjUpgrade:prjUpgradeInternal;
	}

	public String getCheckProjectsEndpoint(boolean forceAuthentication) {
		return forceAuthentication?prjCheck:prjCheckInternal;
	}


}
