/*
 * Defines the configuration property for editing personal data fields: it passes the renderer name
 * UserFieldSettingsRenderer to the generic field settings property and allows rows to be
 * duplicated. It takes the row actions built by the parent class and adds one more condition to
 * the first of them.
 */
package com.inet.fieldsettings.user.structure;

import com.inet.annotations.JsonData;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigRowAction;
import com.inet.config.structure.provider.ConditionGenerator;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.fieldsettings.api.AbstractFieldSettingsManager;
import com.inet.fieldsettings.api.model.FieldSettingsType;
import com.inet.fieldsettings.structure.GenericFieldSettingsProperty;

import java.util.ArrayList;

/**
 * The property for administering the personal data fields.<br>
 */
@JsonData
public class UserFieldSettingsProperty extends GenericFieldSettingsProperty {
    
    /**
     * Create a new property.
     * 
     * @param id the id
     * @param settings access the settings
     * @param manager the manager that handles the data
     */
    public UserFieldSettingsProperty( String id, ConfigStructureSettings settings, AbstractFieldSettingsManager<?, ?> manager )
    {
        super( id, settings, manager, "UserFieldSettingsRenderer" );
        setDuplicatePossible( true );
    }

    @Override
    protected ConfigRowAction[] createRowActions( ConfigStructureSettings settings, AbstractFieldSettingsManager<?, ?> manager )
    {
        // The parent class must return at least one row action. An empty array would make the next
        // line throw ArrayIndexOutOfBoundsException.
        ConfigRowAction[] rowActions = super.createRowActions( settings, manager );
        ArrayList<ConfigConditionAction> conditions = rowActions[0].getConditions();
        ConditionGenerator gen = new ConditionGenerator();
        // The new action is tied to users_editability. Its condition holds only when the row's
        // type property differs from the string form of TYPE_LINK, so link fields never satisfy
        // it. The condition is appended to the list returned by the first action's getConditions.
        conditions.add( gen.visibleActionFor( 
                gen.createCondition()
                        .not( gen.createCondition()
                                .property( "type" )
                                .equals()
                                .value( FieldSettingsType.TYPE_LINK.toString() ) ),
                        "users_editability" ) );
        return rowActions;
    }
    
}
