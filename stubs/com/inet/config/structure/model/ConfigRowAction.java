/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.config.structure.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The dialog that a row of a list property opens: its category, groups, properties and conditions. */
public class ConfigRowAction {
    private final ConfigAction action;
    private final String icon;
    private final ConfigCategory category;
    private final List<ConfigPropertyGroup> groups;
    private final Map<String, List<ConfigProperty>> properties;
    private final ArrayList<ConfigConditionAction> conditions;

    public ConfigRowAction( ConfigAction action, String icon, ConfigCategory category, List<ConfigPropertyGroup> groups, Map<String, List<ConfigProperty>> properties, ArrayList<ConfigConditionAction> conditions ) {
        this.action = action;
        this.icon = icon;
        this.category = category;
        this.groups = groups;
        this.properties = properties;
        this.conditions = conditions;
    }

    public Map<String, List<ConfigProperty>> getProperties() {
        return properties;
    }

    public ArrayList<ConfigConditionAction> getConditions() {
        return conditions;
    }
}
