/*
 * Declares four file-service endpoint lookups on top of RsrvServiceMngmService.
 */
package com.ez.eclient.service.rsrv.fileservice;

import com.ez.eclient.service.rsrv.RsrvServiceMngmService;

public interface FileServerService extends RsrvServiceMngmService {
	public String getLAOEndpoint();
	public String getLANEndpoint();
	public String getFileContentEndpoint();
	public String getFileExtraEndpoint();
}
