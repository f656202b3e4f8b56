/*
 * Describes a read-only hyperlink field in user master data whose title and target are built from
 * a GenericFieldSetting. getHyperlinkValue, which getFieldValue also uses, gives LinkField a
 * resolver that turns a field key into the current user's value as text, so the setting's title
 * and link can include user data. save ignores its input and isBatchEditable returns false, so the
 * value depends only on the setting and the account. String conversion passes values through
 * unchanged.
 */
package com.inet.fieldsettings.user.model.definitions;

import com.inet.fieldsettings.api.model.GenericFieldSetting;
import com.inet.fieldsettings.api.model.LinkField;
import com.inet.fieldsettings.user.UserFieldSettingsManager;
import com.inet.usersandgroups.UsersAndGroups;
import com.inet.usersandgroups.api.UserField;
import com.inet.usersandgroups.api.ui.fields.UserUpdateData;
import com.inet.usersandgroups.api.ui.fields.user.UserFieldDefinition;
import com.inet.usersandgroups.api.ui.fields.values.FieldValue;
import com.inet.usersandgroups.api.ui.fields.values.HyperlinkFieldValue;
import com.inet.usersandgroups.api.user.UserAccount;

import java.util.Objects;
import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * Definition of a link property for first party masterdata.
 *
 */
public class LinkMasterDataDefinition extends UserFieldDefinition<String> implements MasterDataDefinition
{
    private GenericFieldSetting setting;

    /**
     * Constructor for link master data.
     *
     * @param setting setting of the field
     */
    public LinkMasterDataDefinition( GenericFieldSetting setting )
    {
        super( "user.masterdata", setting.getKey(), "fieldtype_link", 10000 );
        this.setting = setting;
    }

    @Override
    public boolean isBatchEditable()
    {
        return false;
    }

    /**
     * Creates the value for a link.
     *
     * @param userAccount the user account, if available, to include userdata
     * @return the hyperlink field value
     */
    public HyperlinkFieldValue getHyperlinkValue( @Nullable UserAccount userAccount )
    {
        // The resolver returns null when there is no account or when the key names no registered
        // field; "userid" is checked only after the field lookup fails and then resolves to the
        // account ID.
        Function<String, String> valueResolver = ( key ) ->
        {
            if( userAccount == null )
            {
                return null;
            }
            UserField<?> userField = UsersAndGroups.getFieldByKey( key );
            if( userField == null )
            {
                if( Objects.equals( key, "userid" ) )
                {
                    return userAccount.getID().toString();
                }
                return null;
            }
            // The value is rendered as text by the field's own type, so it appears as that type's
            // asString produces it.
            return userField.getFieldType().asString( userAccount.getValue( userField ) );
        };
        String text = LinkField.buildTitle( setting, valueResolver );
        String link = LinkField.buildLink( setting, valueResolver );
        HyperlinkFieldValue value = new HyperlinkFieldValue( link, text );
        // shown only if there is a link, and it can't be edited
        value.setVisibleInPreview( link != null && !link.isEmpty() );
        value.setEnabled( false );
        return value;
    }

    public String toValue( String modelValue )
    {
        return modelValue;
    }

    @Override
    public String getLabel()
    {
        return UserFieldSettingsManager.USER_FIELD_TRANSLATIONS.getMsg( "field." + getFieldKey() );
    }

    @Override
    public void save( UserAccount userAccount, UserUpdateData updateData, Object userValue )
    {
        // do nothing, can't be changed
    }

    @Override
    public Object convertFromString( String value )
    {
        // Unlike the select definition, no JSON is parsed here; the string is kept as it is.
        return toValue( value );
    }

    @Override
    public FieldValue getFieldValue( @Nullable UserAccount userAccount )
    {
        return getHyperlinkValue( userAccount );
    }
}
