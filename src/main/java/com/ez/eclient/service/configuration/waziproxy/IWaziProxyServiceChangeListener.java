/*
 * Callback interface that DefaultWaziProxyService calls with each Created, Updated or Deleted Wazi
 * proxy event.
 */
package com.ez.eclient.service.configuration.waziproxy;

import com.ez.keeper.binding.ObjectEvent;

public interface IWaziProxyServiceChangeListener {
	public void serviceChanged(ObjectEvent e);
}
