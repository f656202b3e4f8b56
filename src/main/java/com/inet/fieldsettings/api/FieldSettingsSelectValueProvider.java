/*
 * Collects the select options for one field from every registered
 * FieldSettingsSelectValueProvider. The static getSelectValues looks the providers up through the
 * DynamicExtensionManager and concatenates what each one's loadSelectValues returns for the given
 * key and properties.
 */
package com.inet.fieldsettings.api;

import com.inet.annotations.InternalApi;
import com.inet.field.SelectOption;
import com.inet.logging.LogManager;
import com.inet.plugin.DynamicExtensionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Provider for select field values.
 */
@InternalApi
public interface FieldSettingsSelectValueProvider
{

    /**
     * @param key the key of the request field
     * @param specificProperties the properties of the request field
     * @return a list of all select values for the field with the given key
     */
    static List<SelectOption> getSelectValues( String key, Map<String, String> specificProperties )
    {
        List<SelectOption> options = new ArrayList<>();
        DynamicExtensionManager.getInstance().get( FieldSettingsSelectValueProvider.class ).forEach( p -> {
            try
            {
                // Options are appended in provider order, and duplicates returned by different
                // providers are kept.
                options.addAll( p.loadSelectValues( key, specificProperties ) );
            }
            catch( Exception e )
            {
                // A failing provider is logged to the config logger and skipped, so the rest still
                // contribute; if every provider fails, the caller gets an empty list.
                LogManager.getConfigLogger().error( e );
            }
        } );
        return options;
    }

    /**
     * @param key key the key of the request field
     * @param specificProperties the properties of the request field
     * @return a list of all select values for the field with the given key
     */
    List<SelectOption> loadSelectValues( String key, Map<String, String> specificProperties );
}
