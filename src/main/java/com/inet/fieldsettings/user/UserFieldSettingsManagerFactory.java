package com.inet.fieldsettings.user;

import com.inet.annotations.InternalApi;

/**
 * Factory to create the {@link UserFieldSettingsManager}
 */
@InternalApi
public interface UserFieldSettingsManagerFactory
{
  /**
   * Create the manager
   * 
   * @return the manager
   */
  UserFieldSettingsManager getManager();
}
