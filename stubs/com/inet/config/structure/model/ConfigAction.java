/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.config.structure.model;

/** A button of the config screen. */
public class ConfigAction {
    private final String key;
    private final String label;

    public ConfigAction( String key, String label ) {
        this.key = key;
        this.label = label;
    }

    public ConfigAction( String label ) {
        this( null, label );
    }
}
