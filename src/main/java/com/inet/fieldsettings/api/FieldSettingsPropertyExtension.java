/*
 * Lets extensions add extra configuration properties and condition actions to the field settings
 * structure by appending to lists handed in by the caller. An extension may also add entries to
 * the row properties of a single setting, which does nothing by default, and may report an order
 * number that is 0 unless overridden.
 */
package com.inet.fieldsettings.api;

import com.inet.annotations.InternalApi;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.fieldsettings.api.model.GenericFieldSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Extend the fieldsettings properties
 */
@InternalApi
public interface FieldSettingsPropertyExtension {

    /**
     * Add properties
     * 
     * @param properties the list to add properties
     */
    void addProperties( List<ConfigProperty> properties );

    /**
     * Add conditions
     * 
     * @param conditions the list to add conditions
     */
    void addConditions( ArrayList<ConfigConditionAction> conditions );

    /**
     * Add additional properties to rows
     * 
     * @param rowProps custom properties to attach to each row
     * @param setting the setting
     */
    default void patchRowProperties( Map<String, String> rowProps, GenericFieldSetting setting )
    {

    }

    /**
     * @return the order of this extension. By default, the order is 0.
     */
    default int getOrder()
    {
        return 0;
    }
}
