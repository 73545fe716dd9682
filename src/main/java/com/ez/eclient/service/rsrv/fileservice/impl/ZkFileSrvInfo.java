/*
 * Holds the file service's id, base address and four endpoint strings. The builder sets the
 * package-private fields, and the public getters expose each one unchanged.
 */
package com.ez.eclient.service.rsrv.fileservice.impl;

import com.ez.eclient.service.rsrv.ZkServiceInfo;

import java.util.UUID;

public class ZkFileSrvInfo extends ZkServiceInfo {
	ZkFileSrvInfo(UUID id, String baseAddr) {
		super(id,baseAddr);
	}

	String lao;
	String lan;
	String fas;
	String file;

	public String getFileContentEndpoint() {
		return file;
	}

	public String getFileExtraEndpoint() {
		return fas;
	}

	public String getLAOEndpoint() {
		return lao;
	}

	public String getLANEndpoint() {
		return lan;
	}
}
