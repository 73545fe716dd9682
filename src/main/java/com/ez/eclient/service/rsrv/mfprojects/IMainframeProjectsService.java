/*
 * Declares lookups for three endpoint strings (project list, upgrade and check), each chosen by a
 * forceAuthentication flag.
 */
package com.ez.eclient.service.rsrv.mfprojects;

import com.ez.eclient.service.rsrv.RsrvServiceMngmService;

public interface IMainframeProjectsService extends RsrvServiceMngmService {

	String getProjectListEndpoint(boolean forceAuthentication);

	String getUpgradeProjectsEndpoint(boolean forceAuthentication);

	String getCheckProjectsEndpoint(boolean forceAuthentication);

}
