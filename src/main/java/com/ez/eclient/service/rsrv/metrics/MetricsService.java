package com.ez.eclient.service.rsrv.metrics;

import com.ez.eclient.service.rsrv.RsrvServiceMngmService;

/**
 * Declares get and put metrics endpoints and two resource endpoints on top of
 * RsrvServiceMngmService.
 */
public interface MetricsService extends RsrvServiceMngmService {

	public String getMetricsGetEndpoint();

	public String getMetricsPutEndpoint();
	
	public String getResourcesGetEndpoint();
	
	public String getResourcesSearchByTagsEndpoint();

}
