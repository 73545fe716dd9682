/*
 * Declares getters for nine resolution service endpoints, plus acquire and release operations for
 * per-project locks.
 */
package com.ez.eclient.service.rsrv.resolutions;

import com.ez.eclient.service.rsrv.RsrvServiceMngmService;
import com.ez.keeper.client.lock.LockState;

import java.util.Map;
import java.util.UUID;

public interface ManualResolutionsService extends RsrvServiceMngmService {
	String getFilesEndpoint();

	String getCurrentResolutionEndpoint();

	String getMatchingResolutionEndpoint();

	String getLastResolutionEndpoint();

	String getAppliedResEndpoint();

	String getRegisterEndpoint();

	String getDeleteEndpoint();

	String getReapplyendpoint();

	String getUpdateFilesEndpoint();

	/**
	 * In the default implementation, the overload without debugInfo uses the lock's plain acquire
	 * call, while this one passes the map along.
	 */
	public boolean acquireProjectLock(String projectName, UUID prjID, LockState type, long lockTimeout);

	public boolean acquireProjectLock(String projectName, UUID prjID, LockState type, long lockTimeout,
			Map<String, String> debugInfo);

	/**
	 * Release finds the lock by the project UUID used when acquiring it.
	 */
	public boolean releaseProjectLock(String projectName, UUID prjID);

}
