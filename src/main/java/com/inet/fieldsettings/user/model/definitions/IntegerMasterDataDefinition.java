package com.inet.fieldsettings.user.model.definitions;

import com.inet.usersandgroups.api.UserField;
import com.inet.usersandgroups.api.ui.fields.user.IntegerUserFieldDefinition;

/**
 * Definition of a integer property for first party master data.
 *
 */
public class IntegerMasterDataDefinition extends IntegerUserFieldDefinition implements MasterDataDefinition
{
    /**
     * Constructor for integer master data.
     *
     * @param field the user field to add options for.
     */
    public IntegerMasterDataDefinition( UserField<Integer> field )
    {
        // Passes "user.masterdata" and 10000 like every other master data definition.
        super( "user.masterdata", field, 10000 );
    }

    /**
     * Integer master data may be changed for several users at once.
     */
    @Override
    public boolean isBatchEditable()
    {
        return true;
    }
}
