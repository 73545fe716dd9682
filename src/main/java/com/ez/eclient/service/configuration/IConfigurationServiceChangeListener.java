/*
 * Callback interface that the configuration service calls with each Created, Updated or Deleted
 * configuration event.
 */
package com.ez.eclient.service.configuration;

import com.ez.keeper.binding.ObjectEvent;

public interface IConfigurationServiceChangeListener {
	public void serviceChanged(ObjectEvent e);
}
