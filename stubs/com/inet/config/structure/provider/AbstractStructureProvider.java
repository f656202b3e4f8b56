/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.config.structure.provider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.inet.classloader.I18nMessages;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.LocalizedKey;

/**
 * Base of a provider. Its texts come from the bundle {@code i18n.UserTranslations} in the provider's package.
 */
public abstract class AbstractStructureProvider implements ConfigStructureProvider {

    @Override
    public List<LocalizedKey> getSelectValues( String propertyKey, String query, ConfigStructureSettings settings ) {
        return new ArrayList<>();
    }

    protected String translate( ConfigStructureSettings settings, String key ) {
        return new I18nMessages( getClass().getPackageName() + ".i18n.UserTranslations", getClass() ).getMsg( key );
    }

    protected void addTo( Set<ConfigProperty> result, String key, String type, ConfigStructureSettings settings ) {
        result.add( new ConfigProperty( 0, key, type, translate( settings, key ), settings.getValue( key ), null, null ) );
    }
}
