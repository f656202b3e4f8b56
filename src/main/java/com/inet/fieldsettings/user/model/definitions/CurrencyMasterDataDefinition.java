package com.inet.fieldsettings.user.model.definitions;

import com.inet.usersandgroups.api.UserField;
import com.inet.usersandgroups.api.ui.fields.user.CurrencyUserFieldDefinition;

/**
 * Definition of a currency property for first party master data.
 *
 */
public class CurrencyMasterDataDefinition extends CurrencyUserFieldDefinition implements MasterDataDefinition
{
    /**
     * Constructor for currency master data.
     *
     * @param field the user field to add options for.
     */
    public CurrencyMasterDataDefinition( UserField<Double> field )
    {
        // Passes "user.masterdata" and 10000 like every other master data definition.
        super( "user.masterdata", field, 10000 );
    }

    /**
     * Currency master data may be changed for several users at once.
     */
    @Override
    public boolean isBatchEditable()
    {
        return true;
    }
}
