/*
 * Holds one Wazi proxy server's id, base address, the relative endpoints read from metadata and
 * the unload interval. The builder fills the fields directly, and DefaultWaziProxyService reads
 * them through the getters to build full endpoint strings.
 */
package com.ez.eclient.service.configuration.waziproxy.impl;

import com.ez.eclient.service.rsrv.ZkServiceInfo;

import java.util.UUID;

public class ZkWaziProxySrvInfo extends ZkServiceInfo {
	public static final String COPYRIGHT =
			"Licensed Materials - Property of Examplesoft\n" +
			"5737-B16\n" +
			"\u00c2\u00a9 Copyright Examplesoft 2003, 2021.\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with Examplesoft.";
	
	/**
	 * The fields are package-private so ZkWaziProxySrvInfoBuilder can assign them after
	 * construction. They stay null until create sets them.
	 */
	String javaCallGraph;
	String hypercubeStatus;
	String hypercubeUnload;
	String hypercubeLoad;
	String inventoryPackages;
	String inventoryClasses;
	String inventoryMethods;
	String viewSource;
	String usages;
	Integer unloadInterval;
	
	/**
	 * Protected, so instances are made by the builder in this package. addr is passed to the base
	 * class as the server's base address.
	 */
	protected ZkWaziProxySrvInfo(UUID id, String addr) {
		super(id, addr);
	}
	
	public String getJavaCallGraphEndpoint() {
		return javaCallGraph;
	}

	public String getHypercubeStatusEndpoint() {
		return hypercubeStatus;
	}

	public Integer getUnloadInterval() {
		return unloadInterval;
	}

	public String getHypercubeUnloadEndpoint() {
		return hypercubeUnload;
	}

	public String getHypercubeLoadEndpoint() {
		return hypercubeLoad;
	}
	public String getInventoryPackagesEndpoint() {
		return inventoryPackages;
	}

	public String getInventoryClassesEndpoint() {
		return inventoryClasses;
	}

	public String getInventoryMethodsEndpoint() {
		return inventoryMethods;
	}
	
	/**
	 * Holds the value from metadata.endpoints.viewSource.
	 */
	public String getViewSource() {
		return viewSource;
	}
	
	/**
	 * Holds the value from metadata.endpoints.viewUsages.
	 */
	public String getUsages() {
		return usages;
	}
}
