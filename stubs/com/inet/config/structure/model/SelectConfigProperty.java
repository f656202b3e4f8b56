/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.config.structure.model;

import java.util.List;

/** A property with a choice of values. */
public class SelectConfigProperty extends ConfigProperty {
    private final List<LocalizedKey> options;

    public SelectConfigProperty( int order, String key, String type, String label, String value, String description, List<LocalizedKey> options ) {
        super( order, key, type, label, value, description, null );
        this.options = options;
    }
}
