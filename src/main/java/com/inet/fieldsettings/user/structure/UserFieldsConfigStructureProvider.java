/*
 * Places the personal data field settings in the configuration tree. It adds a category under the
 * components category group, that category's icon, two property groups in it, and the properties
 * inside each group. The field list property is a UserFieldSettingsProperty. When that property
 * has been changed, validation compares the submitted JSON list with the settings the manager
 * already holds. It then finds the fields that were removed or whose type changed, and asks the
 * user to confirm if locked users still have data in them.
 */
package com.inet.fieldsettings.user.structure;

import com.inet.annotations.InternalApi;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.fieldsettings.api.AbstractFieldSettingsManager;
import com.inet.fieldsettings.api.model.FieldSettingsType;
import com.inet.fieldsettings.api.model.GenericFieldSetting;
import com.inet.fieldsettings.structure.GenericFieldConfigStructureProvider;
import com.inet.fieldsettings.user.UserFieldSettingsManager;
import com.inet.lib.json.Json;
import com.inet.search.command.OrSearchExpression;
import com.inet.search.command.SearchCommand;
import com.inet.search.command.SearchCondition;
import com.inet.search.command.SearchExpression;
import com.inet.usersandgroups.UsersAndGroups;
import com.inet.usersandgroups.api.UserField;
import com.inet.usersandgroups.api.ui.fields.user.UserFieldDefinition;
import com.inet.usersandgroups.api.user.UserManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * The structure for the personal data fields.<br>
 */
@InternalApi
public class UserFieldsConfigStructureProvider extends GenericFieldConfigStructureProvider
{
    public static final String CATEGORY_USER_FIELDS = "category.fields.user";

    public static final String PROP_GROUP_FIELD_USERS_TITLE_LABEL = "propGroup.field.users.title";

    public static final String PROP_GROUP_FIELD_USERS = "propGroup.field.users";

    public static final String PROPERTY_KEY_USERFIELDS = "property.fields.user";

    /**
     * The icon of the structure key.
     */
    public static final String ICON_CUSTOM_FIELD = "custom-user";
    public static final String ICON_SYSTEM_FIELD = "system-user";

    /**
     * Kept as a supplier so the manager is resolved each time validate runs, not when the provider
     * is constructed.
     */
    private Supplier<AbstractFieldSettingsManager<?, ?>> manager;

    /**
     * @param manager supplier that will be able to deliver the manager lazily
     */
    public UserFieldsConfigStructureProvider( Supplier<AbstractFieldSettingsManager<?, ?>> manager )
    {
        super( manager, PROPERTY_KEY_USERFIELDS );
        this.manager = manager;
    }

    /**
     * Left empty: this provider adds no configuration groups of its own, only a category inside an
     * existing group.
     */
    @Override
    public void addGroupsTo( Set<ConfigGroup> result, boolean isAdvancedMode, ConfigStructureSettings settings )
    {
    }

    @Override
    public void addCategoriesTo( Set<ConfigCategory> result, String groupKey, boolean isAdvancedMode,
            ConfigStructureSettings settings )
    {
        switch( groupKey )
        {
            case "categorygroup.components":
                // The value 131 is passed as the category's first constructor argument. Any group
                // key other than categorygroup.components adds nothing.
                result.add( new ConfigCategory( 131, CATEGORY_USER_FIELDS,
                        translate( settings, CATEGORY_USER_FIELDS ), "field.settings.user" ) );
                break;
            default:
                break;
        }
    }

    @Override
    public URL getCategoryIcon( String categoryKey )
    {
        try
        {
            switch( categoryKey )
            {
                case CATEGORY_USER_FIELDS:
                    // Returns null for any other category key. It also returns null if looking up
                    // the resource throws.
                    return UserFieldsConfigStructureProvider.class
                            .getResource( "/com/inet/fieldsettings/user/structure/user_field_config_48.png" );
                default:
                    return null;
            }
        }
        catch( Exception e )
        {
            return null;
        }
    }

    @Override
    public void addPropertyGroupsTo( Set<ConfigPropertyGroup> result, String categoryKey, boolean isAdvancedMode,
            ConfigStructureSettings settings )
    {
        switch( categoryKey )
        {
            case CATEGORY_USER_FIELDS:
                // The title/label group gets 121 and the field list group gets 123, so they are
                // kept distinct within the category.
                result.add( new ConfigPropertyGroup( 121, PROP_GROUP_FIELD_USERS_TITLE_LABEL ) );
                result.add( new ConfigPropertyGroup( 123, PROP_GROUP_FIELD_USERS ) );
                break;
            default:
                break;
        }
    }

    @Override
    public void addPropertiesTo( Set<ConfigProperty> result, String propertyGroupKey, boolean isAdvancedMode,
            ConfigStructureSettings settings )
    {
        switch( propertyGroupKey )
        {
            case PROP_GROUP_FIELD_USERS:
                // The property is built with UserFieldSettingsManager.getInstance() directly, not
                // with the supplier held in the manager field.
                result.add( new UserFieldSettingsProperty( PROPERTY_KEY_USERFIELDS, settings,
                        UserFieldSettingsManager.getInstance() ) );
                break;
            case PROP_GROUP_FIELD_USERS_TITLE_LABEL:
                // Adds a single property for the field.users.title_label key through the inherited
                // addTo helper, with the name Label.
                addTo( result, "field.users.title_label", "Label", settings );
                break;
            default:
                break;
        }
    }

    @Override
    public void validate( String categoryKey, ArrayList<ConfigValidationMsg> messages,
            ArrayList<ConfigConditionAction> actions, ConfigStructureSettings settings )
    {
        super.validate( categoryKey, messages, actions, settings );
        // The check runs only when the field list was changed in this round. Unchanged settings
        // add nothing beyond what the parent's validate adds.
        if( settings.getChangedValue( PROPERTY_KEY_USERFIELDS ) != null )
        {
            // The property value is a JSON array of objects. Each object has to provide a
            // fieldsettingsKey and a type.
            @SuppressWarnings("unchecked")
            List<Map<String, String>> list = new Json().fromJson( settings.getValue( PROPERTY_KEY_USERFIELDS ),
                    List.class );
            List<String> keysToDelete = new ArrayList<>();
            List<String> invalidated = new ArrayList<>();
            List<String> submittedKeys = new ArrayList<>();

            for( Map<String, String> map : list )
            {
                String key = map.get( "fieldsettingsKey" );
                // FieldSettingsType.valueOf throws IllegalArgumentException for an unknown type
                // name and NullPointerException if the type entry is missing.
                FieldSettingsType type = FieldSettingsType.valueOf( map.get( "type" ) );
                GenericFieldSetting setting = manager.get().getSetting( key );
                if( setting == null )
                {
                    keysToDelete.add( key );
                }
                else if( setting.getType() != type )
                {
                    keysToDelete.add( key );
                    invalidated.add( key );
                }
                // Every submitted key is recorded, whether or not it matched. Duplicates do no
                // harm, because the list is only used for contains checks.
                submittedKeys.add( key );
            }

            // Any stored setting whose key was not submitted has been removed. For example, if
            // settings a and b are stored and only a is submitted with its own type, only b is
            // invalidated.
            manager.get().getSettings().forEach( ( setting ) -> {
                if( !submittedKeys.contains( setting.getKey() ) )
                {
                    invalidated.add( setting.getKey() );
                }
            } );

            // counts locked users that still hold data in removed or changed fields
            SearchCondition lockedUsers = new SearchCondition( UsersAndGroups.FIELD_USER_LOCKED.getKey(),
                    SearchCondition.SearchTermOperator.StartsWith, "" );

            OrSearchExpression fieldsWithData = new OrSearchExpression();
            for( String invalidatedKey : invalidated )
            {
                // For each invalidated field, a user counts as having data when the value differs
                // from the field's default. If there is no default, any value that starts with the
                // empty string counts.
                Object defaultValue = defaultValueOf( UserFieldSettingsManager.getInstance()
                        .getDefinitionForSetting( invalidatedKey ) );

                if( defaultValue != null )
                {
                    fieldsWithData.add( new SearchCondition( invalidatedKey, SearchCondition.SearchTermOperator.Unequals, defaultValue ) );
                }
                else
                {
                    fieldsWithData.add( new SearchCondition( invalidatedKey, SearchCondition.SearchTermOperator.StartsWith, "" ) );
                }
            }
            // The command receives the locked-user condition and the OR of all the field
            // conditions. Only the number of matching entries is used.
            int size = UserManager.getInstance()
                    .getSearchEngine()
                    .search( new SearchCommand( new SearchExpression[] { lockedUsers, fieldsWithData } ) )
                    .getEntries()
                    .size();
            if( size > 0 )
            {
                // A confirmation message, not an error, is added for the field list property, and
                // the matching count is passed into the translated text.
                messages.add( new ConfigValidationMsg( ConfigValidationMsg.Type.Confirmation,
                        UserFieldSettingsManager.USER_TRANSLATIONS
                                .getMsg( "fields.validation.confirm.deleteDataOfLockedUsers", size ),
                        PROPERTY_KEY_USERFIELDS ) );
            }
        }
    }

    private Object defaultValueOf( UserFieldDefinition definition )
    {
        // A definition without a user field yields null. The caller then falls back to the
        // starts-with condition.
        UserField userField = definition.getUserField();
        if( userField != null )
        {
            return userField.getDefaultValue();
        }

        return null;
    }

}
