package com.inet.fieldsettings.user.model.definitions;

import com.inet.usersandgroups.api.UserField;
import com.inet.usersandgroups.api.ui.fields.user.BooleanUserFieldDefinition;

/**
 * Definition of a boolean property for first party master data.
 *
 */
public class BooleanMasterDataDefinition extends BooleanUserFieldDefinition implements MasterDataDefinition
{
    /**
     * Constructor for boolean master data.
     *
     * @param field the user field to add options for.
     */
    public BooleanMasterDataDefinition( UserField<Boolean> field )
    {
        // Passes "user.masterdata" and 10000 like every other master data definition.
        super( "user.masterdata", field, 10000 );
    }

    /**
     * Boolean master data may be changed for several users at once.
     */
    @Override
    public boolean isBatchEditable()
    {
        return true;
    }
}
