/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.config.structure.model;

/** A group of properties in a category. */
public class ConfigPropertyGroup {
    private final int order;
    private final String key;
    private final String label;

    public ConfigPropertyGroup( int order, String key, String label ) {
        this.order = order;
        this.key = key;
        this.label = label;
    }

    public ConfigPropertyGroup( int order, String key ) {
        this( order, key, null );
    }
}
