package com.inet.fieldsettings.user.model.definitions;

import com.inet.usersandgroups.api.UserField;
import com.inet.usersandgroups.api.ui.fields.user.DoubleUserFieldDefinition;

/**
 * Definition of a double property for first party master data.
 *
 */
public class DoubleMasterDataDefinition extends DoubleUserFieldDefinition implements MasterDataDefinition
{
    /**
     * Constructor for double master data.
     *
     * @param field the user field to add options for.
     */
    public DoubleMasterDataDefinition( UserField<Double> field )
    {
        // Passes "user.masterdata" and 10000 like every other master data definition.
        super( "user.masterdata", field, 10000 );
    }

    /**
     * Double master data may be changed for several users at once.
     */
    @Override
    public boolean isBatchEditable()
    {
        return true;
    }
}
