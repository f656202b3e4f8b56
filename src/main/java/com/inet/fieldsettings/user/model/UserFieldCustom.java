/*
 * Wraps a GenericFieldSetting as a user field so that custom fields configured in field settings
 * can be stored on user accounts. The key, field type and value type all come from the setting,
 * and the label is looked up in the user field translations under "field." plus the key. The
 * public constructor also applies a search priority and converts the setting's default value
 * through the field type. The static create factory goes through the private constructor, which
 * does neither. createFieldType builds a concrete field type from a setting passed as context,
 * with special handling for select, date and date-time types.
 */
package com.inet.fieldsettings.user.model;

import com.inet.annotations.InternalApi;
import com.inet.field.fieldtypes.FieldType;
import com.inet.field.fieldtypes.FieldTypeDate;
import com.inet.field.fieldtypes.FieldTypeFactory;
import com.inet.field.fieldtypes.FieldTypeSelect_String;
import com.inet.fieldsettings.api.model.FieldSettingsType;
import com.inet.fieldsettings.api.model.GenericFieldSetting;
import com.inet.fieldsettings.user.UserFieldSettingsManager;
import com.inet.usersandgroups.api.UserField;

import javax.annotation.Nonnull;

/**
 * Custom field for user accounts for user field settings.
 *
 * @param <T> the type of this field
 */
@InternalApi
public class UserFieldCustom<T> extends UserField<T>
{
    private GenericFieldSetting fieldSetting;

    /**
     * @param fieldSetting The settings for this field.
     * @param searchPriority the search priority of this field
     */
    public UserFieldCustom( GenericFieldSetting fieldSetting, int searchPriority )
    {
        // The field type is built inside the super call, so getFieldType is already available
        // below when the setting's default value is converted into the field's value type.
        super( fieldSetting.getKey(), null, FieldTypeFactory.custom( fieldSetting ).withSearchPrio( searchPriority ), fieldSetting.getType().getValueType() );
        this.fieldSetting = fieldSetting;
        setDefaultValue( getFieldType().valueOf( fieldSetting.getDefaultValue() ) );
    }

    private UserFieldCustom( GenericFieldSetting fieldSetting )
    {
        super( fieldSetting.getKey(), null, FieldTypeFactory.custom( fieldSetting ), fieldSetting.getType().getValueType() );
        this.fieldSetting = fieldSetting;
    }

    public @Nonnull FieldType<T> createFieldType( Object context )
    {
        // The context must be a GenericFieldSetting; any other object fails here with a
        // ClassCastException.
        GenericFieldSetting fieldSetting = (GenericFieldSetting)context;
        if( fieldSetting.getType() == FieldSettingsType.TYPE_SELECT )
        {
            // The label supplier calls getLabel each time it is used, so the translation is
            // resolved at lookup time; options are read from the setting on every request.
            return (FieldType<T>)new FieldTypeSelect_String( this.getKey(), () -> this.getLabel(), filter -> {
                return fieldSetting.getSelectOptions( null );
            } );
        }
        else if( fieldSetting.getType() == FieldSettingsType.TYPE_DATE )
        {
            return (FieldType<T>)new FieldTypeDate( this.getKey(), () -> this.getLabel(), false )
            {
                public boolean withTimezone()
                {
                    // Timezones are used unless the setting's property fieldSettingsIgnoreTimezone
                    // is "true", ignoring case; a missing property (null) keeps timezones on.
                    return !"true".equalsIgnoreCase( fieldSetting.getSpecificProperty( "fieldSettingsIgnoreTimezone" ) );
                }
            };
        }
        else if( fieldSetting.getType() == FieldSettingsType.TYPE_DATE_TIME )
        {
            return (FieldType<T>)new FieldTypeDate( this.getKey(), () -> this.getLabel(), true )
            {
                public boolean withTimezone()
                {
                    return !"true".equalsIgnoreCase( fieldSetting.getSpecificProperty( "fieldSettingsIgnoreTimezone" ) );
                }
            };
        }
        // Every other type delegates to the setting type's own conversion.
        return (FieldType<T>)fieldSetting.getType().toFieldType( fieldSetting, () -> this.getLabel() );
    }

    @Override
    public boolean isCustomField()
    {
        return true;
    }

    /**
     * This method is required to make this code possible.
     * <pre>{@code for( GenericFieldSetting fieldSetting : fieldSettings )
        {
        UserFieldCustom<?> userField = UserFieldCustom.create( fieldSetting );
        list.add( userField )
        }
      }</pre>
     * @param fieldSetting the settings of this field
     * @return the created field
     */
    public static UserFieldCustom create( GenericFieldSetting fieldSetting )
    {
        // Because it returns the raw type, callers can collect fields of mixed value types as
        // UserFieldCustom<?>; no search priority or default value is set on this path.
        return new UserFieldCustom( fieldSetting );
    }

    @Override
    public String getLabel()
    {
        return UserFieldSettingsManager.USER_FIELD_TRANSLATIONS.getMsg( "field." + getKey() );
    }
}
