package com.ez.eclient.service.rsrv.search;

import com.ez.eclient.service.rsrv.RsrvServiceMngmService;

/**
 * Adds getEndpoint, which yields null when no service data is available.
 */
public interface SearchInFilesService extends RsrvServiceMngmService {
	/**
	 * Returns the search in files endpoint.
	 * 
	 * @return the search in files endpoint, or <code>null</code> if no data is available
	 */
	String getEndpoint();
}
