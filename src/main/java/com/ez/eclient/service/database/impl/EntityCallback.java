package com.ez.eclient.service.database.impl;

import com.ez.eclient.service.IGenericEntity;

/** Notifiable entity on callback. Called when a new entity is available/deleted */
public interface EntityCallback
{

  /** Called when an entity is available */
  @SuppressWarnings("rawtypes")
  void onEntityAvailable(IGenericEntity obj);
  
  /** Called when an entity is deleted */
  void onEntityDeleted(IGenericEntity obj);
}
