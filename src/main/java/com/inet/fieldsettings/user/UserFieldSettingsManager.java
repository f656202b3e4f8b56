/*
 * Builds and tracks the definitions for custom and registered user fields, plugging user-specific
 * behaviour into the abstract field-settings manager. Each custom setting becomes a type-specific
 * definition, mostly wrapping a UserFieldCustom, and both are registered with the
 * DynamicExtensionManager. Removal looks both up again there by key and unregisters them, and the
 * registry entries under FieldDefinition are read back and filtered to list registered user
 * definitions. Visibility and editability travel as enum-name strings in a setting's specific
 * properties: they are defaulted here from a definition and later applied back onto it. Callers
 * normally use getInstance, which lets a plugin factory supply a subclass.
 */
package com.inet.fieldsettings.user;

import com.inet.annotations.InternalApi;
import com.inet.classloader.I18nMessages;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.field.FieldManager;
import com.inet.fieldsettings.api.AbstractFieldSettingsManager;
import com.inet.fieldsettings.api.FieldSettingsPropertyExtension;
import com.inet.fieldsettings.api.FieldSettingsStructureInfo;
import com.inet.fieldsettings.api.model.FieldSettingsType;
import com.inet.fieldsettings.api.model.GenericFieldSetting;
import com.inet.fieldsettings.api.model.nature.RegisteredNature;
import com.inet.fieldsettings.user.extension.UserFieldSettingsPropertyExtension;
import com.inet.fieldsettings.user.model.UserFieldCustom;
import com.inet.fieldsettings.user.model.UserFieldDefinitionNature;
import com.inet.fieldsettings.user.model.definitions.BooleanMasterDataDefinition;
import com.inet.fieldsettings.user.model.definitions.CurrencyMasterDataDefinition;
import com.inet.fieldsettings.user.model.definitions.DateMasterDataDefinition;
import com.inet.fieldsettings.user.model.definitions.DoubleMasterDataDefinition;
import com.inet.fieldsettings.user.model.definitions.IntegerMasterDataDefinition;
import com.inet.fieldsettings.user.model.definitions.LinkMasterDataDefinition;
import com.inet.fieldsettings.user.model.definitions.SelectMasterDataDefinition;
import com.inet.fieldsettings.user.model.definitions.StringMasterDataDefinition;
import com.inet.fieldsettings.user.model.definitions.TimeMasterDataDefinition;
import com.inet.id.GUID;
import com.inet.logging.Logger;
import com.inet.plugin.DynamicExtensionManager;
import com.inet.plugin.ServerPluginManager;
import com.inet.search.SearchTag;
import com.inet.usersandgroups.UsersAndGroups;
import com.inet.usersandgroups.api.UserField;
import com.inet.usersandgroups.api.ui.Type;
import com.inet.usersandgroups.api.ui.fields.FieldDefinition;
import com.inet.usersandgroups.api.ui.fields.user.UF_Editability;
import com.inet.usersandgroups.api.ui.fields.user.UF_Visibility;
import com.inet.usersandgroups.api.ui.fields.user.UserFieldDefinition;
import com.inet.usersandgroups.api.user.BaseUserManager;
import com.inet.usersandgroups.api.user.UserManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Manager Class to provide {@link UserFieldDefinition}
 */
@InternalApi
public class UserFieldSettingsManager extends AbstractFieldSettingsManager<UserFieldDefinition, UserField<?>>
{
  /** The logger and exception handler */
  public static final Logger LOGGER = UsersAndGroups.LOGGER;

  /** The messages used for the custom field description */
  public final static I18nMessages USER_TRANSLATIONS = new I18nMessages(
                                                                         "com.inet.fieldsettings.user.structure.i18n.UserTranslations",
                                                                         UserFieldSettingsManager.class);

  /** The messages used as name for the type */
  public final static I18nMessages USER_FIELD_TRANSLATIONS = new I18nMessages(
                                                                               "com.inet.fieldsettings.user.structure.i18n.UserFieldTranslations",
                                                                               UserFieldSettingsManager.class);

  /**
   * PROPERTY key for {@link UF_Visibility}
   */
  public static final String PROP_USER_FIELD_VISIBILITY = "users_visibility";

  /**
   * PROPERTY key for {@link UF_Editability}
   */
  public static final String PROP_USER_FIELD_EDITABILITY = "users_editability";

  /** singleton */
  private static UserFieldSettingsManager instance;

  /**
   * @return {@link UserFieldSettingsManager}
   */
  public static UserFieldSettingsManager getInstance()
  {
    // Lazily creates the shared manager on the first call; later calls return the cached instance
    // without asking plugins again.
    if( instance == null )
    {
      // A plugin can register a factory to supply a subclass; getOptionalInstance gives null when
      // none is registered, which selects the plain manager below.
      final UserFieldSettingsManagerFactory factory = ServerPluginManager.getInstance()
                                                                         .getOptionalInstance( UserFieldSettingsManagerFactory.class );
      if( factory == null )
      {
        instance = new UserFieldSettingsManager();
      }
      else
      {
        instance = factory.getManager();
      }
    }
    return instance;
  }

  /**
   * Create the {@link UserFieldSettingsManager}
   */
  public UserFieldSettingsManager()
  {
    super( "UserFields", LOGGER );
  }

  /**
   * Creates the custom user field for the given setting.
   * 
   * @param setting the setting of the field
   * @return the created user field
   */
  protected <T> UserFieldCustom<T> createUserField( GenericFieldSetting setting )
  {
    // Subclasses can override this to change the concrete UserFieldCustom built for every non-link
    // custom type.
    return UserFieldCustom.create( setting );
  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings({ "unchecked", "rawtypes" } )
  @Override
  protected <T> Map.Entry<UserFieldDefinition, UserField<?>> createAndRegisterForCustom( GenericFieldSetting setting )
  {
    // A link type gets only a definition built from the setting and no UserField. Every other type
    // gets a UserFieldCustom first, which the definition chosen below wraps.
    UserFieldDefinition<?> definition = null;
    UserFieldCustom userField = null;
    FieldSettingsType type = setting.getType();
    if( type == FieldSettingsType.TYPE_LINK )
    {
      definition = new LinkMasterDataDefinition( setting );
    }
    else
    {
      userField = createUserField( setting );
    }
    if( type == FieldSettingsType.TYPE_DOUBLE )
    {
      definition = new DoubleMasterDataDefinition( userField );
    }
    else if( type == FieldSettingsType.TYPE_CURRENCY )
    {
      definition = new CurrencyMasterDataDefinition( userField );
    }
    else if( type == FieldSettingsType.TYPE_TEXT )
    {
      definition = new StringMasterDataDefinition( userField, "fieldtype_string" );
    }
    else if( type == FieldSettingsType.TYPE_MULTILINE_TEXT )
    {
      definition = new StringMasterDataDefinition( userField, "fieldtype_multiline" );
    }
    else if( type == FieldSettingsType.TYPE_DATE || type == FieldSettingsType.TYPE_DATE_TIME )
    {
      // The flag is type != TYPE_DATE, so TYPE_DATE passes false and TYPE_DATE_TIME passes true.
      definition = new DateMasterDataDefinition( userField, type != FieldSettingsType.TYPE_DATE );
    }
    else if( type == FieldSettingsType.TYPE_TIME )
    {
      definition = new TimeMasterDataDefinition( userField );
    }
    else if( type == FieldSettingsType.TYPE_BOOLEAN )
    {
      definition = new BooleanMasterDataDefinition( userField );
    }
    else if( type == FieldSettingsType.TYPE_NUMBER )
    {
      definition = new IntegerMasterDataDefinition( userField );
    }
    else if( type == FieldSettingsType.TYPE_SELECT )
    {
      definition = new SelectMasterDataDefinition( userField, setting );
    }
    else
    {
      // a provider may replace the link definition; if none answers, the link definition is kept
      List<UserFieldDefinitionProvider> providers = ServerPluginManager.getInstance().get( UserFieldDefinitionProvider.class );
      // The first non-null answer wins, in the order the plugin manager returns providers; for a
      // non-link type not handled above, definition is still null at this point.
      for( UserFieldDefinitionProvider provider : providers )
      {
        UserFieldDefinition<?> fieldFor = provider.getFieldFor( setting );
        if( fieldFor != null )
        {
          definition = fieldFor;
          break;
        }
      }
      // Only an unhandled non-link type can get here with no definition, because a link type
      // already has one; the userField created above is then left unregistered.
      if( definition == null )
      {
        throw new IllegalStateException( "Cannot create a UserFieldDefinition for type " + type
                                         + ". You must register a UserFieldDefinitionProvider for that." );
      }
    }
    DynamicExtensionManager dem = DynamicExtensionManager.getInstance();
    // userField is null only for link types, so those register nothing under UserField.class.
    if( userField != null )
    {
      dem.register( UserField.class, userField );
    }
    dem.register( FieldDefinition.class, definition );
    // A one-entry map is used to obtain a Map.Entry, and next() returns that single entry. HashMap
    // accepts the null value that a link type produces, so callers get a null UserField in that
    // case.
    Map<UserFieldDefinition, UserField<?>> result = new HashMap<>();
    result.put( definition, userField );
    return result.entrySet().iterator().next();
  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings({ "unchecked", "rawtypes" } )
  @Override
  protected List<UserFieldDefinition> getAllRegisteredDefinitions()
  {
    // Only definitions that are UserFieldDefinition, grouped under Type.user, and whose nature
    // type can be resolved survive; removeIf edits the list returned by the registry in place.
    List<FieldDefinition> definitions = DynamicExtensionManager.getInstance().get( FieldDefinition.class );
    // filter all other types than UserFieldDefinition that have Type.user as their group type
    definitions.removeIf( definition -> {
      if( definition.getGroupingType() != Type.user || !(definition instanceof UserFieldDefinition) )
      {
        return true; // this definition is not from interest here
      }
      try
      {
        // if we can determine a type for this definition, then it will fit in here
        UserFieldDefinitionNature.getTypeForDefinition( (UserFieldDefinition<?>)definition );
        return false; // do not remove it
      }
      catch( IllegalArgumentException e )
      {
        // getTypeForDefinition reports an unsupported definition by throwing
        // IllegalArgumentException, so the exception means the definition is dropped.
        return true; // remove this definition
      }
    } );

    return (List)definitions;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Class<?> getObservedRegisteredDefinitionClass()
  {
    // This is the same class that createAndRegisterForCustom registers definitions under and that
    // getAllRegisteredDefinitions reads.
    return FieldDefinition.class;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected RegisteredNature getRegisteredNatureFor( UserFieldDefinition def )
  {
    return new UserFieldDefinitionNature<>( def );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected String setSpecificDefaultValues( UserFieldDefinition def, Map<String, String> defaultSpecifics )
  {
    String defVal = null;
    if( def == null )
    {
      // With no definition the fallbacks are USERS_CAN_CHANGE and VISIBLE_FOR_ALL. putIfAbsent
      // keeps any value already in the map, so earlier entries win over these defaults.
      defaultSpecifics.putIfAbsent( PROP_USER_FIELD_EDITABILITY, UF_Editability.USERS_CAN_CHANGE.toString() );
      defaultSpecifics.putIfAbsent( PROP_USER_FIELD_VISIBILITY, UF_Visibility.VISIBLE_FOR_ALL.toString() );
      return defVal;
    }

    defaultSpecifics.putIfAbsent( PROP_USER_FIELD_EDITABILITY, def.getEditability().toString() );
    defaultSpecifics.putIfAbsent( PROP_USER_FIELD_VISIBILITY, def.getVisibility().toString() );

    UserField userField = def.getUserField();
    if( userField != null )
    {
      // The result is the user field's default value via toString, or null when the definition has
      // no user field or the field has no default.
      defVal = userField.getDefaultValue() == null ? null : userField.getDefaultValue().toString();
    }
    return defVal;
  }

  /**
   * @param setting the settings information containing the key to search for
   * @return {@link UserField} instance or null if not found
   */
  @Override
  protected UserField unregisterForCustom( GenericFieldSetting setting )
  {
    // remove the field definition from the list
    Optional<FieldDefinition> fieldDefinition = DynamicExtensionManager.getInstance()
                                                                       .get( FieldDefinition.class )
                                                                       .stream()
                                                                       .filter( f -> f.getFieldKey() != null
                                                                                     && f.getFieldKey()
                                                                                         .equals( setting.getKey() ) )
                                                                       .findFirst();
    // Only the first definition whose key equals the setting key is removed; the filter skips
    // definitions with a null key.
    if( fieldDefinition.isPresent() )
    {
      DynamicExtensionManager.getInstance().unregister( FieldDefinition.class, fieldDefinition.get() );
      // remove the user field from the list
      Optional<UserField> deletedField = DynamicExtensionManager.getInstance()
                                                                .get( UserField.class )
                                                                .stream()
                                                                .filter( f -> f.getKey().equals( setting.getKey() ) )
                                                                .findFirst();
      // If the definition existed but no UserField has the key, as for link types, null is
      // returned without a warning.
      if( deletedField.isPresent() )
      {
        DynamicExtensionManager.getInstance().unregister( UserField.class, deletedField.get() );
        return deletedField.get();
      }
    }
    else
    {
      // The warning is logged only when no definition matches, and nothing is unregistered then.
      LOGGER.warn( String.format( "Try to remove UserFieldDefinition for key %s, but cannot find it.",
                                  setting.getKey() ) );
    }

    return null;
  }

  /**
   * Returns the types supported for custom user fields.
   */
  @Override
  public List<FieldSettingsType> getSupportedTypesForCustomFields()
  {
    // Returns the parent's list unchanged.
    return super.getSupportedTypesForCustomFields();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<? extends FieldSettingsPropertyExtension> getFieldPropertyExtensions()
  {
    // The extensions are whatever UserFieldSettingsPropertyExtension instances are registered at
    // the time of the call.
    return DynamicExtensionManager.getInstance().get( UserFieldSettingsPropertyExtension.class );
  }

  @Override
  public FieldManager<GUID> getManager()
  {
    // Relies on the UserManager instance also being a FieldManager keyed by GUID; the cast is
    // unchecked.
    return (FieldManager<GUID>)UserManager.getInstance();
  }

  @Override
  public FieldSettingsStructureInfo getFieldSettingsStructureInfo()
  {
    // A new anonymous info object is built on every call. It uses the base class's
    // BASE_TRANSLATIONS and adds the user-specific label, help key and icon keys.
    return new FieldSettingsStructureInfo( BASE_TRANSLATIONS )
    {
      @Override
      public String getFieldKindLabel()
      {
        return USER_TRANSLATIONS.getMsg( "userfields.singleRow.title" );
      }

      @Override
      public String getHelpKey()
      {
        return "field.settings.user.edit";
      }

      @Override
      public String getIconKeyRegisteredField()
      {
        return "system-user";
      }

      @Override
      public String getIconKeyCustomField()
      {
        return "custom-user";
      }
    };
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<ConfigValidationMsg> validate( String keyToUpdate, Map<String, String> settings, boolean isNewField )
  {
    // Starts from the base-class messages and appends to them; the reserved-key check below runs
    // for both updates and new fields.
    List<ConfigValidationMsg> msgs = super.validate( keyToUpdate, settings, isNewField );
    try
    {
      UsersAndGroups.throwIfKeysOfRegisteredFieldsCollideWithReservedKeys( BaseUserManager.RESERVED_FIELD_KEYS,
                                                                           Collections.singletonList( keyToUpdate ),
                                                                           UserField.class );
    }
    catch( IllegalArgumentException e )
    {
      // The exception text becomes an Invalid message attached to the "fieldsettingsKey" field.
      msgs.add( new ConfigValidationMsg( ConfigValidationMsg.Type.Invalid, e.getMessage(), "fieldsettingsKey" ) );
    }
    // The collision check runs only for a new field and only when no message exists yet. For
    // example, a new key already used by any registered FieldDefinition yields the reservedkey
    // message; Objects.equals also matches a null key against definitions with a null key.
    if( isNewField && msgs.isEmpty() )
    {
      boolean isReserved = DynamicExtensionManager.getInstance()
                                                  .get( FieldDefinition.class )
                                                  .stream()
                                                  .anyMatch( fd -> Objects.equals( fd.getFieldKey(), keyToUpdate ) );
      if( isReserved )
      {
        msgs.add( new ConfigValidationMsg( ConfigValidationMsg.Type.Invalid,
                                           BASE_TRANSLATIONS.getMsg( "fields.validation.reservedkey", keyToUpdate ),
                                           "fieldsettingsKey" ) );
      }
    }

    return msgs;
  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings({ "unchecked", "rawtypes" } )
  @Override
  protected void updateConfigurableValuesOfField( UserFieldDefinition definition, GenericFieldSetting setting )
  {
    super.updateConfigurableValuesOfField( definition, setting );
    try
    {
      // Both values are enum constant names, as written by setSpecificDefaultValues via toString,
      // and valueOf needs an exact match.
      String visibility = setting.getSpecificProperty( PROP_USER_FIELD_VISIBILITY );
      if( visibility != null )
      {
        UF_Visibility vis = UF_Visibility.valueOf( visibility );
        definition.setVisibility( vis );

        if( definition.getUserField() != null )
        {
          // COMPLETELY_HIDDEN sets includeInTextSearch to false, and any other visibility sets it
          // to true; nothing changes when no search tag is found.
          SearchTag searchTag = UserManager.getInstance().getSearchEngine().getSearchTag( definition.getUserField().getSearchTag() );
          if( searchTag != null )
          {
            searchTag.setIncludeInTextSearch( vis != UF_Visibility.COMPLETELY_HIDDEN );
          }
        }
      }
      String editability = setting.getSpecificProperty( PROP_USER_FIELD_EDITABILITY );
      if( editability != null )
      {
        definition.setEditability( UF_Editability.valueOf( editability ) );
      }
    }
    catch( IllegalArgumentException | NullPointerException e )
    {
      // Both properties share one try block, so an invalid visibility name also skips the
      // editability update; the error is only logged at debug level.
      LOGGER.debug( e );
    }
  }

  @Override
  protected UserField getIndexInfoForRegisteredField( UserFieldDefinition definition )
  {
    // The definition's own user field serves as the index information for a registered field.
    return definition.getUserField();
  }

  @Override
  protected void deleteFields( List<UserField<?>> fieldsToDelete )
  {
    // Deleting the stored values of removed custom fields is left entirely to UserManager.
    UserManager.getInstance().deleteValuesOfRemovedCustomFields( fieldsToDelete );
  }
}
