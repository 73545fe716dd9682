package com.ez.eclient.service.configuration.waziproxy;

/**
 * Endpoint getters return the base URL joined to a relative path from one known proxy entry. They
 * return null when no entry is known. Each call looks the entry up again.
 */
public interface IWaziProxyService extends IWaziProxyMngmService {
	/**
	 * Returns the service endpoint.
	 * @return json endpoint
	 */
	public String getJavaCallGraphEndpoint();

	/**
	 * Returns the endpoint.
	 * @return json endpoint
	 */
	public String getHypercubeStatusEndpoint();

	/**
	 * Returns the endpoint.
	 * @return json endpoint
	 */
	public String getHypercubeUnloadEndpoint();

	/**
	 * Returns the endpoint.
	 * @return json endpoint
	 */
	public String getHypercubeLoadEndpoint();

	/**
	 * Returns the endpoint.
	 * @return json endpoint
	 */
	public String getInventoryPackagesEndpoint();

	/**
	 * Returns the endpoint.
	 * @return json endpoint
	 */
	public String getInventoryMethodsEndpoint();

	/**
	 * Returns the endpoint.
	 * @return json endpoint
	 */
	public String getInventoryClassesEndpoint();

	/**
	 * Returns the endpoint.
	 * @return json endpoint
	 */
	public String getUsagesEndpoint();

	/**
	 * Returns the endpoint.
	 * @return json endpoint
	 */
	public String getViewSourceEndpoint();

	/**
	 * Returns the unload interval.
	 * @return the unload interval
	 */
	public Integer getUnloadInterval();
}
