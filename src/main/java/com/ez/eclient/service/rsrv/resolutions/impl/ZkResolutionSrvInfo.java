/*
 * Holds nine resolution service endpoint strings, which the builder in this package sets and the
 * service reads directly.
 */
package com.ez.eclient.service.rsrv.resolutions.impl;

import com.ez.eclient.service.rsrv.ZkServiceInfo;

import java.util.UUID;

public class ZkResolutionSrvInfo extends ZkServiceInfo {

	String current;
	String matching;
	String last;
	String applied;
	String register;
	String delete;
	String reapply;
	String getFiles;
	String updateFiles;
	
	ZkResolutionSrvInfo(UUID id, String addr) {
		super(id, addr);
	}
}
