/*
 * Describes a string select field in user master data backed by a UserFieldCustom and its
 * GenericFieldSetting. The current value is read from the account, with the field's default as
 * fallback. Options come from the setting's nature and are filtered and paged through FieldUtils.
 * The select mode of the setting's CustomNature decides whether own values or multiple values are
 * allowed. Incoming values arrive as the JSON form of a SelectOption and are reduced to its value.
 */
package com.inet.fieldsettings.user.model.definitions;

import com.inet.field.FieldUtils;
import com.inet.field.SelectOption;
import com.inet.field.SelectOptionResult;
import com.inet.fieldsettings.api.FieldConstants;
import com.inet.fieldsettings.api.model.GenericFieldSetting;
import com.inet.fieldsettings.api.model.nature.CustomNature;
import com.inet.fieldsettings.user.model.UserFieldCustom;
import com.inet.lib.json.Json;
import com.inet.lib.util.StringFunctions;
import com.inet.usersandgroups.api.ui.fields.user.SelectUserFieldDefinition;
import com.inet.usersandgroups.api.user.UserAccount;

/**
 * Definition of a select property for first party master data.
 *
 */
public class SelectMasterDataDefinition extends SelectUserFieldDefinition<String> implements MasterDataDefinition
{
    private final UserFieldCustom<String> customField;

    protected final GenericFieldSetting setting;

    /**
     * Constructor for select master data.
     *
     * @param field the user field to add options for.
     * @param setting setting of the field
     */
    public SelectMasterDataDefinition( UserFieldCustom<String> field, GenericFieldSetting setting )
    {
        super( "user.masterdata", field, 10000 );
        this.customField = field;
        this.setting = setting;
    }

    @Override
    public SelectOption getValue( UserAccount userAccount )
    {
        String value = null;
        if( userAccount != null )
        {
            // A missing account and a null stored value both fall back to the field's default; the
            // SelectOption then uses that value as both value and label.
            value = userAccount.getValue( customField );
        }
        if( value == null )
        {
            value = customField.getDefaultValue();
        }
        return new SelectOption( value, value );
    }

    @Override
    public SelectOptionResult getOptions( UserAccount userAccount, String filter, int skip, int take )
    {
        return FieldUtils.getOptions( filter, skip, take, setting.getNature().getSelectOptions( filter, setting ) );
    }

    public String toValue( String modelValue )
    {
        if( !StringFunctions.isEmpty( modelValue ) )
        {
            // Input is expected to be the JSON form of a SelectOption, from which only the value
            // is kept; an empty or null string yields the setting's default value instead.
            return new Json().fromJson( modelValue, SelectOption.class ).getValue();
        }
        return setting.getDefaultValue();
    }

    @Override
    public String getFieldKey()
    {
        return setting.getKey();
    }

    @Override
    public boolean allowsCustomValue()
    {
        // The cast assumes the setting's nature is a CustomNature; any other nature fails with a
        // ClassCastException, here and in allowsMultipleValues.
        return ((CustomNature)setting.getNature()).getSelectOptionsMode() == FieldConstants.PROP_SELECT_MODE_ALLOW_OWN;
    }

    @Override
    public boolean allowsMultipleValues()
    {
        return ((CustomNature)setting.getNature()).getSelectOptionsMode() == FieldConstants.PROP_SELECT_MODE_ALLOW_MULTI;
    }

    @Override
    public boolean isBatchEditable()
    {
        return true;
    }

    @Override
    public Object convertFromString( String value )
    {
        return toValue( value );
    }
}
