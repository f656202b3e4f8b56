package com.inet.fieldsettings.user;

import com.inet.annotations.InternalApi;
import com.inet.fieldsettings.api.model.GenericFieldSetting;
import com.inet.usersandgroups.api.ui.fields.user.UserFieldDefinition;

/**
 * Provider for {@link UserFieldDefinition} objects.
 */
@InternalApi
public interface UserFieldDefinitionProvider
{
  /**
   * Creates and returns the {@link UserFieldDefinition} object for given {@link GenericFieldSetting}.
   * 
   * @param setting the setting wrapper
   * @return the definition or <code>null</code> if this provider cannot provide a {@link UserFieldDefinition} for the
   *          given settings
   */
  <T> UserFieldDefinition<T> getFieldFor( GenericFieldSetting setting );

}
