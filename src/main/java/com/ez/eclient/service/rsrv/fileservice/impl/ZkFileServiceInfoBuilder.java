/*
 * Builds a ZkFileSrvInfo from the inherited id and base address plus four endpoint strings taken
 * by position. It rejects calls that supply fewer than four.
 */
package com.ez.eclient.service.rsrv.fileservice.impl;

import com.ez.eclient.service.rsrv.ZkServiceInfo;
import com.ez.eclient.service.rsrv.ZkServiceInfoBuilder;

import java.util.UUID;

public class ZkFileServiceInfoBuilder extends ZkServiceInfoBuilder{
	
	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Example Corp\n"+
			"5737-B16\n"+
			"Â© Copyright Example Corp. 2003, 2019.\n"+
			"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
			"restricted by GSA ADP Schedule Contract with Example Corp.";
	
	public ZkFileServiceInfoBuilder(UUID id, String baseAddr) {
		super(id,baseAddr);
	}
	
	/**
	 * Elements beyond the fourth are ignored, and a null array throws NullPointerException at the
	 * length check.
	 */
	public ZkServiceInfo create(String... endpoints) {
		
		ZkFileSrvInfo ret = new ZkFileSrvInfo(id,base);
		// Checking the length before indexing turns a short array into a RuntimeException with a
		// message instead of an ArrayIndexOutOfBoundsException. For example, three endpoints fail
		// here.
		if(endpoints.length < 4) {
			throw new RuntimeException("not all endpoints are present!");
		}
		
		ret.file = endpoints[0];
		ret.fas = endpoints[1];
		ret.lao = endpoints[2];
		ret.lan = endpoints[3];
		
		return ret;
	}

}
