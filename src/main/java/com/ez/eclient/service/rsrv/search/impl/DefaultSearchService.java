/*
 * Configures the shared rsrv service base for the object type searchservice and exposes its
 * endpoint. The constructor hands the base an adapter factory built with the key
 * metadata.service.addr. registerObjects registers that type with a list holding metadata and the
 * string metad. getEndpoint reads the service info from the base and returns its base link, or
 * null when none is available.
 */
package com.ez.eclient.service.rsrv.search.impl;

import com.ez.eclient.service.IAppLogger;
import com.ez.eclient.service.rsrv.DefaultAbstractRsrvService;
import com.ez.eclient.service.rsrv.ServiceEntityAdapterFactoryImpl;
import com.ez.eclient.service.rsrv.ZkServiceInfo;
import com.ez.eclient.service.rsrv.search.SearchInFilesService;
import com.ez.keeper.client.ZkSession;

import java.util.ArrayList;

public class DefaultSearchService extends DefaultAbstractRsrvService implements SearchInFilesService {
	public static final String COPYRIGHT =
            "Licensed Materials - Property of IBM\n" +
            "5737-B16\n" +
            "\u00c2\u00a9 Copyright IBM Corp. 2003, 2019.\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Creates a new search service.
     *
     * @param session to the Zookeeper server
     * @param environmentId used to lookup various objects the search service needs
     * @param logger the application logger
     */
	public DefaultSearchService(ZkSession session, String environmentId, IAppLogger logger) {
		super(session, environmentId, logger, new ServiceEntityAdapterFactoryImpl("metadata.service.addr"));
	}

	@Override
	protected void registerObjects() {
		// A double-brace anonymous ArrayList holds the single entry metadata.
		registerObject("searchservice", new ArrayList<String>() {
			{ add("metadata"); }
		}, "metad");
	}
	
    @Override
    public String getEndpoint() {
        ZkServiceInfo srv = getServiceInfo();
        // Follows the interface contract of returning null when no service info is available.
        if (srv != null) {
            return srv.getBaseLink();
        }
        return null;
    }	

	@Override
	protected String getObjectType() {
		// Same string as the type registered in registerObjects.
		return "searchservice";
	}
}
