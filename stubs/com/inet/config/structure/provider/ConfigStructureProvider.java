/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.config.structure.provider;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.model.LocalizedKey;

/** Supplies groups, categories, property groups and properties of the config screen, validates and saves them. */
public interface ConfigStructureProvider {
    void addGroupsTo( Set<ConfigGroup> result, boolean isAdvancedMode, ConfigStructureSettings settings );

    void addCategoriesTo( Set<ConfigCategory> result, String groupKey, boolean isAdvancedMode, ConfigStructureSettings settings );

    URL getCategoryIcon( String categoryKey );

    void addPropertyGroupsTo( Set<ConfigPropertyGroup> result, String categoryKey, boolean isAdvancedMode, ConfigStructureSettings settings );

    void addPropertiesTo( Set<ConfigProperty> result, String propertyGroupKey, boolean isAdvancedMode, ConfigStructureSettings settings );

    void validate( String path, ArrayList<ConfigValidationMsg> messages, ArrayList<ConfigConditionAction> actions, ConfigStructureSettings settings );

    ConfigStructure.SaveState save( String key, String value, ConfigStructureSettings settings );

    List<LocalizedKey> getSelectValues( String propertyKey, String query, ConfigStructureSettings settings );
}
