package com.ez.eclient.service.configuration.waziproxy;

/**
 * Lifecycle and listener registration for the Wazi Proxy service. Same shape as the configuration
 * interface, with its own listener type.
 */
public interface IWaziProxyMngmService {
	/**
	 * Lifecycle: activate the service
	 */
	public void start();
	
	/**
	 * Lifecycle: deactivate the service
	 * Frees resources
	 */
	public void stop(boolean releaseSession);

	/**
	 * Check if service started.
	 * @return true if started
	 */
	public boolean isStarted();
	
	/**
	 * Add events listener.
	 * @param listener
	 */
	public void registerListener(IWaziProxyServiceChangeListener listener);

	/**
	 * Remove events listener.
	 * @param listener
	 */
	public void unregisterListener(IWaziProxyServiceChangeListener listener);
}
