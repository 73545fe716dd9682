/*
 * Builder that turns a UUID into a ZkConfigurationSrvInfo. The configuration adapter factory
 * constructs it from metadata.id and then calls create.
 */
package com.ez.eclient.service.configuration.impl;

import com.ez.eclient.service.rsrv.ZkServiceInfo;
import com.ez.eclient.service.rsrv.ZkServiceInfoBuilder;

import java.util.UUID;

public class ZkConfigurationSrvInfoBuilder extends ZkServiceInfoBuilder {
	public static final String COPYRIGHT =
            "Licensed Materials - Property of Examplesoft\n" +
            "5737-B16\n" +
            "\u00a9 Copyright Examplesoft 2003, 2021.\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with Examplesoft.";
	
	public ZkConfigurationSrvInfoBuilder(UUID id) {
		super(id, id.toString());
	}
	
	/**
	 * Uses the id field kept by the base builder. ZkConfigurationSrvInfo derives the id string
	 * again on its own.
	 */
	@Override
	public ZkServiceInfo create() {
		return new ZkConfigurationSrvInfo(id);
	}
}
