/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.usersandgroups.api.ui.fields.user;

import com.inet.classloader.translations.TranslationKey;
import com.inet.field.ConfigurableDefaultValue;
import com.inet.field.ConfigurableField;
import com.inet.usersandgroups.api.UserField;
import com.inet.usersandgroups.api.ui.Type;
import com.inet.usersandgroups.api.ui.fields.FieldDefinition;
import com.inet.usersandgroups.api.ui.fields.UserUpdateData;
import com.inet.usersandgroups.api.ui.fields.values.FieldValue;
import com.inet.usersandgroups.api.user.UserAccount;

/**
 * A field of the user accounts as the user interface shows it: group, key, display type, priority, the
 * user field, visibility and editability. The label translation key is left to subclasses; the default
 * value is converted by the user field's type.
 */
public abstract class UserFieldDefinition<T> extends FieldDefinition implements ConfigurableField, ConfigurableDefaultValue {
    private final String groupKey;
    private final String fieldKey;
    private final String displayType;
    private final int priority;
    private final UserField<T> userField;
    private int sortPrio;
    private UF_Visibility visibility = UF_Visibility.VISIBLE_FOR_ALL;
    private UF_Editability editability = UF_Editability.USERS_CAN_CHANGE;

    protected UserFieldDefinition( String groupKey, String fieldKey, String displayType, int priority ) {
        this( groupKey, fieldKey, displayType, priority, null );
    }

    protected UserFieldDefinition( String groupKey, UserField<T> userField, String displayType, int priority ) {
        this( groupKey, userField.getKey(), displayType, priority, userField );
    }

    private UserFieldDefinition( String groupKey, String fieldKey, String displayType, int priority, UserField<T> userField ) {
        this.groupKey = groupKey;
        this.fieldKey = fieldKey;
        this.displayType = displayType;
        this.priority = priority;
        this.sortPrio = priority;
        this.userField = userField;
    }

    @Override
    public Type getGroupingType() {
        return Type.user;
    }

    @Override
    public String getFieldKey() {
        return fieldKey;
    }

    public String getDisplayType() {
        return displayType;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public void setSortPrio( int sortPrio ) {
        this.sortPrio = sortPrio;
    }

    public UserField<T> getUserField() {
        return userField;
    }

    public UF_Visibility getVisibility() {
        return visibility;
    }

    public void setVisibility( UF_Visibility visibility ) {
        this.visibility = visibility;
    }

    public UF_Editability getEditability() {
        return editability;
    }

    public void setEditability( UF_Editability editability ) {
        this.editability = editability;
    }

    /** @return the label translation key plus ".description", null without a label translation key */
    @Override
    public TranslationKey getDescriptionBaseTranslationKey() {
        TranslationKey label = getLabelTranslationKey();
        return label == null ? null : new TranslationKey( label.pluginId, label.bundleName, label.language, label.key + ".description" );
    }

    @Override
    public String getLabel() {
        return userField != null ? userField.getLabel() : fieldKey;
    }

    @Override
    public void setDefaultValue( String defaultValue ) {
        if( userField != null ) {
            userField.setDefaultValue( userField.getFieldType().valueOf( defaultValue ) );
        }
    }

    public boolean isBatchEditable() {
        return true;
    }

    public void save( UserAccount userAccount, UserUpdateData updateData, Object userValue ) {
        userAccount.setValue( userField, convert( userValue ) );
    }

    @SuppressWarnings( "unchecked" )
    private T convert( Object userValue ) {
        return (T)userValue;
    }

    public Object convertFromString( String value ) {
        return userField.getFieldType().valueOf( value );
    }

    public FieldValue getFieldValue( UserAccount userAccount ) {
        return new FieldValue( userAccount == null ? null : userAccount.getValue( userField ) );
    }
}
