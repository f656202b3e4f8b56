/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.config.structure.model;

/** A property of the config screen. */
public class ConfigProperty {
    private final int order;
    private final String key;
    private final String type;
    private final String label;
    private String value;
    private final String description;
    private final String placeholder;

    public ConfigProperty( int order, String key, String type, String label, String value, String description, String placeholder ) {
        this.order = order;
        this.key = key;
        this.type = type;
        this.label = label;
        this.value = value;
        this.description = description;
        this.placeholder = placeholder;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
