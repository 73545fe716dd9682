/*
 * Creates ZkWaziProxySrvInfo objects from an id and base address, then copies the relative
 * endpoints from a positional argument list and sets the unload interval.
 */
package com.ez.eclient.service.configuration.waziproxy.impl;

import com.ez.eclient.service.rsrv.ZkServiceInfo;
import com.ez.eclient.service.rsrv.ZkServiceInfoBuilder;

import java.util.UUID;

public class ZkWaziProxySrvInfoBuilder extends ZkServiceInfoBuilder {
	public static final String COPYRIGHT =
			"Licensed Materials - Property of Examplesoft\n" +
			"5737-B16\n" +
			"\u00c2\u00a9 Copyright Examplesoft 2003, 2021.\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with Examplesoft.";
	
	public ZkWaziProxySrvInfoBuilder(UUID id, String addr) {
		super(id, addr);
	}
	
	/**
	 * Expects at least nine endpoint values in a fixed order and ignores any extra ones. With
	 * fewer than nine, a RuntimeException is thrown before any field is set.
	 */
	public ZkServiceInfo create(Integer unloadInterval, String...values) {
		// id and base come from the base builder, set by the constructor arguments.
		ZkWaziProxySrvInfo ret = new ZkWaziProxySrvInfo(id, base);
		if (values.length < 9) {
			throw new RuntimeException("not all endpoints are present!");
		}
		ret.javaCallGraph = values[0];
		ret.hypercubeStatus = values[1];
		// Index 2 is the load endpoint and index 3 is the unload endpoint, which matches the
		// argument order in the adapter factory.
		ret.hypercubeLoad = values[2];
		ret.hypercubeUnload = values[3];
		
		ret.inventoryPackages = values[4];
		ret.inventoryClasses = values[5];
		ret.inventoryMethods = values[6];
		ret.viewSource = values[7];
		ret.usages = values[8];
		// The interval is kept as passed, so a null argument leaves it null.
		ret.unloadInterval = unloadInterval;
		return ret;
	}
}
