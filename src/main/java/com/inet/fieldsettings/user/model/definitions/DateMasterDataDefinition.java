package com.inet.fieldsettings.user.model.definitions;

import com.inet.usersandgroups.api.UserField;
import com.inet.usersandgroups.api.ui.fields.user.DateUserFieldDefinition;

/**
 * Definition of a date property for first party master data.
 *
 */
public class DateMasterDataDefinition extends DateUserFieldDefinition implements MasterDataDefinition
{
    /**
     * Constructor for date master data.
     *
     * @param field the user field to add options for.
     * @param withTime If true a date and time field is offered
     */
    public DateMasterDataDefinition( UserField<Long> field, boolean withTime )
    {
        // Passes "user.masterdata" and 10000 like the others; withTime true offers date and time
        // instead of date only.
        super( "user.masterdata", field, 10000, withTime );
    }

    /**
     * Date master data may be changed for several users at once.
     */
    @Override
    public boolean isBatchEditable()
    {
        return true;
    }
}
