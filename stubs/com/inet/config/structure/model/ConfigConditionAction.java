/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.config.structure.model;

/** An action on a property (enable, visible) that applies while its condition holds. */
public class ConfigConditionAction extends ConfigAction {
    private final ConfigCondition condition;
    private final String propertyKey;

    public ConfigConditionAction( String action, ConfigCondition condition, String propertyKey ) {
        super( action, null );
        this.condition = condition;
        this.propertyKey = propertyKey;
    }

    public String getPropertyKey() {
        return propertyKey;
    }
}
