/*
 * Declares the two endpoint lookups the cross service adds on top of RsrvServiceMngmService.
 */
package com.ez.eclient.service.rsrv.cross;

import com.ez.eclient.service.rsrv.RsrvServiceMngmService;

public interface CrossService extends RsrvServiceMngmService {
	public String getMakeRepoEndpoint();
	public String getQueryResultEndpoint();
}
