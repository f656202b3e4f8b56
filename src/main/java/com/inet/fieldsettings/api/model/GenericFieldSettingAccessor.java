/*
 * Gives code outside this package access to two package-private methods of GenericFieldSetting:
 * replacing a setting's nature, and copying the simple values of one custom setting into another.
 * Each method forwards its arguments unchanged.
 */
package com.inet.fieldsettings.api.model;

import com.inet.fieldsettings.api.model.nature.GenericFieldNature;

/**
 * Accessor for the non-public methods of {@link GenericFieldSetting}.
 */
public class GenericFieldSettingAccessor
{

    /**
     * @param genericFieldSetting the GenericFieldSetting to change
     * @param nature the new nature
     */
    public static void setNature( GenericFieldSetting genericFieldSetting, GenericFieldNature nature )
    {
        genericFieldSetting.setNature( nature );
    }

    /**
     * @param old the old genericFieldSetting to update
     * @param newSetting the new setting with the new values
     */
    public static void updateSimpleValues( GenericFieldSetting old, GenericFieldSetting newSetting )
    {
        old.updateSimpleValues( newSetting );
    }

}
