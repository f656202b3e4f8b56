/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.config.structure.provider;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.inet.lib.json.Json;

/** The stored values of the config screen and the changes the user made (lists as JSON). */
public class ConfigStructureSettings {

    /** Values by key. */
    public static class Values extends HashMap<String, String> {
        public Set<String> stringPropertyNames() {
            return keySet();
        }

        public String getProperty( String key ) {
            return get( key );
        }
    }

    private final Map<String, String> current;
    private final Map<String, String> changed;

    /**
     * @param current the stored values
     * @param changed the values the user changed
     */
    public ConfigStructureSettings( Map<String, String> current, Map<String, String> changed ) {
        this.current = current;
        this.changed = changed;
    }

    public String getValue( String key ) {
        return changed.containsKey( key ) ? changed.get( key ) : current.get( key );
    }

    public String getChangedValue( String key ) {
        return changed.get( key );
    }

    public <T> T getChangedValue( String key, Class<T> type ) {
        String value = changed.get( key );
        return value == null ? null : new Json().fromJson( value, type );
    }

    public Values getValues() {
        Values values = new Values();
        values.putAll( current );
        values.putAll( changed );
        return values;
    }
}
