/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.config.structure.model;

/** A check box property. */
public class BooleanConfigProperty extends ConfigProperty {
    public BooleanConfigProperty( int order, String key, String label, String description, String placeholder, String value ) {
        super( order, key, "Boolean", label, value, description, placeholder );
    }
}
