package com.inet.fieldsettings.user.model.definitions;

import com.inet.usersandgroups.api.UserField;
import com.inet.usersandgroups.api.ui.fields.user.StringUserFieldDefinition;

/**
 * Definition of a property for first party master data.
 *
 */
public class StringMasterDataDefinition extends StringUserFieldDefinition implements MasterDataDefinition
{
    /**
     * Constructor for string master data.
     *
     * @param field the user field to add options for.
     * @param displayTypeId the display type id for the field type.
     */
    public StringMasterDataDefinition( UserField<String> field, String displayTypeId )
    {
        // Unlike the other definitions, the display type comes before 10000 and the field is the
        // last argument.
        super( "user.masterdata", displayTypeId, 10000, field );
    }

    /**
     * String master data may be changed for several users at once.
     */
    @Override
    public boolean isBatchEditable()
    {
        return true;
    }
}
