package com.inet.fieldsettings.user.extension;

import com.inet.annotations.InternalApi;
import com.inet.fieldsettings.api.FieldSettingsPropertyExtension;

/**
 * Extends the configuration {@link FieldSettingsPropertyExtension} to provide a possibility to add configuration
 * by plugins to the config storage model for field settings.
 *
 */
@InternalApi
public interface UserFieldSettingsPropertyExtension extends FieldSettingsPropertyExtension
{


}
