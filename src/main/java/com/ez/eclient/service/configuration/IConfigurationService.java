package com.ez.eclient.service.configuration;

/**
 * Exposes the configuration id that the Wazi Proxy service needs to build its root path.
 */
public interface IConfigurationService extends IConfigurationMngmService {
	/**
	 * Returns the Configuration ID.
	 * @return the configuration id, or null if none is known.
	 */
	public String getConfigurationId();
}
