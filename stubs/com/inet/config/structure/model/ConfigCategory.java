/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.config.structure.model;

/** A category of the config screen. */
public class ConfigCategory {
    private final int order;
    private final String key;
    private final String label;
    private final String helpKey;

    public ConfigCategory( int order, String key, String label, String helpKey ) {
        this.order = order;
        this.key = key;
        this.label = label;
        this.helpKey = helpKey;
    }

    public String getLabel() {
        return label;
    }
}
