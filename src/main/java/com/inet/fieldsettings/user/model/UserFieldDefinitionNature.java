/*
 * Adapts a UserFieldDefinition into a RegisteredNature so that existing user fields can take part
 * in field settings. getType maps the definition's class, and for dates and strings its display
 * type, onto a FieldSettingsType. getSelectOptions first tries the registered user field that has
 * the setting's key and only falls back to the definition's own options. Definition classes
 * outside the mapping cause an IllegalArgumentException, so a new kind of definition requires
 * extending getTypeForDefinition.
 */
package com.inet.fieldsettings.user.model;

import com.inet.annotations.InternalApi;
import com.inet.field.ConfigurableField;
import com.inet.field.FieldUtils;
import com.inet.field.SelectOption;
import com.inet.field.fieldtypes.FieldType;
import com.inet.field.fieldtypes.FieldTypeSelect;
import com.inet.fieldsettings.api.model.FieldSettingsType;
import com.inet.fieldsettings.api.model.GenericFieldSetting;
import com.inet.fieldsettings.api.model.nature.RegisteredNature;
import com.inet.usersandgroups.UsersAndGroups;
import com.inet.usersandgroups.api.UserField;
import com.inet.usersandgroups.api.ui.fields.user.BooleanUserFieldDefinition;
import com.inet.usersandgroups.api.ui.fields.user.CurrencyUserFieldDefinition;
import com.inet.usersandgroups.api.ui.fields.user.DateUserFieldDefinition;
import com.inet.usersandgroups.api.ui.fields.user.DoubleUserFieldDefinition;
import com.inet.usersandgroups.api.ui.fields.user.EmailUserFieldDefinition;
import com.inet.usersandgroups.api.ui.fields.user.IntegerUserFieldDefinition;
import com.inet.usersandgroups.api.ui.fields.user.SelectUserFieldDefinition;
import com.inet.usersandgroups.api.ui.fields.user.StringUserFieldDefinition;
import com.inet.usersandgroups.api.ui.fields.user.TimeUserFieldDefinition;
import com.inet.usersandgroups.api.ui.fields.user.UserFieldDefinition;

import java.util.Collections;
import java.util.List;

/**
 * Provides user field definitions as nature.
 *
 * @param <T> the field type
 */
@InternalApi
public class UserFieldDefinitionNature<T> extends RegisteredNature
{
    private UserFieldDefinition<T> definition;

    /**
     * Create a new nature based on the field definition.
     * @param definition the definition
     */
    public UserFieldDefinitionNature( UserFieldDefinition<T> definition )
    {
        this.definition = definition;
    }

    @Override
    public List<SelectOption> getSelectOptions( String filter, GenericFieldSetting setting )
    {
        // search for the original user field with the options
        UserField<?> userField = UsersAndGroups.getFieldByKey( setting.getKey() );
        if( userField != null )
        {
            FieldType<?> fieldType = userField.getFieldType();
            if( fieldType instanceof FieldTypeSelect )
            {
                // Options are filtered with the given filter and taken from index 0 up to
                // Integer.MAX_VALUE, which in effect returns the whole filtered list.
                return FieldUtils.getOptions( filter, 0, Integer.MAX_VALUE, ((FieldTypeSelect<?>)fieldType).getSelectOptions( false ) )
                        .getOptions();
            }
        }
        // Reached when no user field has that key or its field type is not a select type.
        if( definition instanceof SelectUserFieldDefinition )
        {
            return ((SelectUserFieldDefinition<?>)definition).getOptions( null, filter, 0, Integer.MAX_VALUE )
                    .getOptions();
        }
        // If neither source offers options, as with a text definition, the result is an empty list
        // rather than null.
        return Collections.emptyList();
    }

    @Override
    public FieldSettingsType getType()
    {
        return getTypeForDefinition( definition );
    }

    public static FieldSettingsType getTypeForDefinition( UserFieldDefinition<?> definition )
    {
        // The checks run from top to bottom and the first match wins, so a class that passes
        // several instanceof tests gets the earliest type; a more specific class has to stay ahead
        // of its supertype.
        if( definition instanceof CurrencyUserFieldDefinition )
        {
            return FieldSettingsType.TYPE_CURRENCY;
        }
        if( definition instanceof DoubleUserFieldDefinition )
        {
            return FieldSettingsType.TYPE_DOUBLE;
        }
        if( definition instanceof BooleanUserFieldDefinition )
        {
            return FieldSettingsType.TYPE_BOOLEAN;
        }
        if( definition instanceof IntegerUserFieldDefinition )
        {
            return FieldSettingsType.TYPE_NUMBER;
        }
        if( definition instanceof SelectUserFieldDefinition )
        {
            // check generic field type
            Class<?> type = FieldUtils.getValueTypeViaReflection( definition.getClass() );
            if( type == String.class )
            {
                return FieldSettingsType.TYPE_SELECT;
            }
            else if( type == Integer.class )
            {
                return FieldSettingsType.TYPE_SELECT;
            }
            throw new IllegalArgumentException( "Unsupported type: " + definition.getClass() );
        }
        if( definition instanceof DateUserFieldDefinition )
        {
            // Only the display type "fieldtype_datetime" yields a date-time setting; every other
            // date display type is treated as a plain date.
            return definition.getDisplayType().equals( "fieldtype_datetime" ) ? FieldSettingsType.TYPE_DATE_TIME : FieldSettingsType.TYPE_DATE;
        }
        if( definition instanceof TimeUserFieldDefinition )
        {
            return FieldSettingsType.TYPE_TIME;
        }
        if( definition instanceof StringUserFieldDefinition )
        {
            if( definition.getDisplayType().equals( "fieldtype_multiline" ) )
            {
                return FieldSettingsType.TYPE_MULTILINE_TEXT;
            }
            return FieldSettingsType.TYPE_TEXT;
        }
        // Email definitions have no settings type of their own and are handled as plain text.
        if( definition instanceof EmailUserFieldDefinition )
        {
            return FieldSettingsType.TYPE_TEXT;
        }
        throw new IllegalArgumentException( "Unsupported type: " + definition.getClass() );
    }

    @Override
    public ConfigurableField getDefinition()
    {
        return definition;
    }
}
