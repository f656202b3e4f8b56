package com.inet.fieldsettings.user.model.definitions;

import com.inet.usersandgroups.api.UserField;
import com.inet.usersandgroups.api.ui.fields.user.TimeUserFieldDefinition;

/**
 * Definition for time properties in first party master data.
 *
 */
public class TimeMasterDataDefinition extends TimeUserFieldDefinition implements MasterDataDefinition
{
    /**
     * Constructor for time master data.
     *
     * @param field the user field to add options for.
     */
    public TimeMasterDataDefinition( UserField<String> field )
    {
        // Takes no display type; the field is the last argument, after "user.masterdata" and
        // 10000.
        super( "user.masterdata", 10000, field );
    }

    /**
     * Time master data may be changed for several users at once.
     */
    @Override
    public boolean isBatchEditable()
    {
        return true;
    }
}
