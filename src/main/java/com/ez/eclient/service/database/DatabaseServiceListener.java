package com.ez.eclient.service.database;

import com.ez.keeper.binding.ObjectEvent;

/**
 * A listener that will be notified upon present database availability/removal
 *
 */
public interface DatabaseServiceListener
{
  /** Called when a database server connection metadata changes  */
  void databaseServerChanged(ObjectEvent e);
  
  /** Called when a database server is deleted  */
  void databaseServerDeleted(ObjectEvent e);
}
