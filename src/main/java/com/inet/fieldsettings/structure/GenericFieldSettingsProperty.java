/*
 * Builds the admin list property that shows field settings as editable rows, together with the one
 * "add" row action that defines the form used to create or edit a row. The constructor sets how
 * deletion and sorting behave, then fills the rows through createListValue and the form through
 * createRowActions. Rows come either from pending changed values held in the
 * ConfigStructureSettings, with display values rebuilt for custom and duplicate rows, or fresh
 * from the manager's settings through createRowPropertiesFor. Each row is a string map, and the
 * form's conditions refer to the same map keys by name. Manager extensions get a last chance to
 * patch each row and to add their own form properties and conditions.
 */
package com.inet.fieldsettings.structure;

import com.inet.annotations.InternalApi;
import com.inet.annotations.JsonData;
import com.inet.config.structure.model.BooleanConfigProperty;
import com.inet.config.structure.model.ConfigAction;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigCondition;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigRowAction;
import com.inet.config.structure.model.CurrencyConfigProperty;
import com.inet.config.structure.model.I18NChooserProperty;
import com.inet.config.structure.model.ItemListConfigProperty;
import com.inet.config.structure.model.LocalizedKey;
import com.inet.config.structure.model.SelectConfigProperty;
import com.inet.config.structure.model.TableConfigProperty;
import com.inet.config.structure.provider.ConditionGenerator;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.fieldsettings.api.AbstractFieldSettingsManager;
import com.inet.fieldsettings.api.FieldConstants;
import com.inet.fieldsettings.api.FieldSettingsPropertyExtension;
import com.inet.fieldsettings.api.FieldSettingsStructureInfo;
import com.inet.fieldsettings.api.model.FieldSettingsType;
import com.inet.fieldsettings.api.model.GenericFieldSetting;
import com.inet.http.servlet.ClientLocale;
import com.inet.lib.json.Json;
import com.inet.lib.json.JsonParameterizedType;
import com.inet.usersandgroups.api.ui.fields.user.CurrencyUserFieldDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A list property whose value is a List of Map<String, String>, one map per field setting. The
 * hidden flags in each map (custom, duplicate, new, can-set-default, can-set-translation,
 * disable-delete) decide which form inputs are enabled or visible for that row.
 */
@JsonData
@InternalApi
public class GenericFieldSettingsProperty extends ItemListConfigProperty
{

  /**
   * Suffix appended to the property key to form the shared id of the add action and its category.
   * It is also the prefix of the single group key "field.new.group".
   */
  public static final String    FIELD_NEW              = "field.new";

  /**
   * Row flag read by the delete-disabled condition set in the constructor. createRowPropertiesFor
   * sets it to the negation of isCustom, so registered fields get "true" and custom fields get
   * "false".
   */
  public static final String    PROP_DISABLE_DELETE_BUTTON = "disableDeleteButton";

  /**
   * Row flag that is "false" for rows built from the manager and defaults to "true" through the
   * hidden form property for rows added in the form. isNewField reads it, and that condition
   * decides whether the key can be edited.
   */
  public static final String    PROP_IS_NEW            = "field.isNew";

  /**
   * Row key holding an icon key from the structure info. It is the custom-field icon for custom
   * and duplicate rows and the registered-field icon otherwise.
   */
  public static final String    PROP_ICON              = "fieldIcon";

  /**
   * Row key for the display label. For registered fields it comes from the manager's definition;
   * for changed custom or duplicate rows it is resolved from the fieldsettingsLabel JSON by client
   * language.
   */
  public static final String    PROP_LABEL             = "fieldLabel";

  /**
   * Row key for the description preview, filled in the same two ways as PROP_LABEL but from the
   * description entry or JSON.
   */
  public static final String    PROP_PREWVIEW_DESC     = "previewDescription";

  /**
   * Key of the I18NChooserProperty in the form. It is enabled only by canChangeTranslation and
   * defaults to an empty string in rows so the key is never missing.
   */
  public static final String    PROP_I18N_CHOOSER      = "i18nchooser";

  /**
   * Row flag that, when "true", satisfies each of the four permission conditions in
   * createRowActions. It also makes createListValue rebuild the row's icon, label and description
   * and mark it as custom.
   */
  public static final String    PROP_DUPLICATE         = "duplicate";

  /**
   * Uses "FieldSettingsRenderer" as the renderer type when no explicit type is given.
   */
  public GenericFieldSettingsProperty( String key, ConfigStructureSettings settings,
                                       AbstractFieldSettingsManager<?, ?> manager )
  {
    this( key, settings, manager, "FieldSettingsRenderer" );
  }

  public GenericFieldSettingsProperty( String key, ConfigStructureSettings settings,
                                       AbstractFieldSettingsManager<?, ?> manager, String type )
  {
    // Row actions start as an empty array and are replaced at the end of the constructor.
    // createRowActions needs getKey(), which returns a value only once this super call has stored
    // the key.
    super( 0, key, type, null, null, new ConfigRowAction[0] );
    // Delete is disabled only when both parts hold. A registered non-duplicate row (disable flag
    // "true", duplicate "false") cannot be deleted. A custom row (flag "false") can be deleted,
    // and so can a duplicate row even when its flag is "true".
    setDeleteDisabledCondition( new ConfigCondition( ConfigCondition.Operation.And,
                                                     new Object[]{
                                                         new ConfigCondition( ConfigCondition.Operation.Equals,
                                                                              new Object[]{ PROP_DISABLE_DELETE_BUTTON,
                                                                                            "true" } ),
                                                         new ConfigCondition( ConfigCondition.Operation.Equals,
                                                                              new Object[]{ PROP_DUPLICATE,
                                                                                            "false" } ) } ) );
    // Reloading after a row is deleted lets the list be rebuilt from the server side, where
    // createListValue may pick up the pending changed value.
    setReloadAfterRowDeletion( true );
    setManuallySortable( true );

    // Both calls read the same settings and manager. The row values and the form definition are
    // built independently, but they must agree on the string keys used in rows and conditions.
    setValue( createListValue( settings, manager ) );
    setRowActions( createRowActions( settings, manager ) );
  }

  /**
   * Returns the pending changed list for this key if one exists, otherwise one fresh row per
   * manager setting. A pending list is patched in place and returned as the same object, not as a
   * copy.
   */
  protected List<Map<String, String>> createListValue( ConfigStructureSettings settings,
                                                       AbstractFieldSettingsManager<?, ?> manager )
  {
    // The stored value is fetched as a raw List, and its elements are treated as string maps
    // without any further check.
    List<Map<String, String>> listValue = settings.getChangedValue( getKey(), List.class );

    if ( listValue != null )
    {
      for ( Map<String, String> value : listValue )
      {
        // Only custom or duplicate rows are patched, because their label and description live in
        // edited JSON rather than in a registered definition. Registered rows keep their stored
        // values. The check ignores case, so "TRUE" also counts.
        if ( value.get( "fieldsettingsIsCustom" ).equalsIgnoreCase( "true" )
            || value.get( PROP_DUPLICATE ).equalsIgnoreCase( "true" ) )
        {
          // A duplicate of a registered field also gets the custom-field icon here, matching its
          // treatment as custom below.
          value.put( PROP_ICON, manager.getFieldSettingsStructureInfo().getIconKeyCustomField() );

          // fieldsettingsLabel holds a JSON object from language code to text. For example, with
          // {"default":"Room","de":"Raum"}, a German thread locale yields "Raum", while a French
          // one finds no "fr" entry and falls back to "Room".
          Map<String, String> labels = new Json().fromJson( value.get( "fieldsettingsLabel" ),
                                                            new JsonParameterizedType( Map.class,
                                                                                       String.class,
                                                                                       String.class ) );
          // Only the language part of the locale is used, so a locale such as de_AT looks up "de".
          String label = labels.get( ClientLocale.getThreadLocale().getLanguage() );
          if ( label == null )
          {
            label = labels.get( "default" );
          }
          value.put( PROP_LABEL, label );

          // Descriptions use the same language-then-"default" lookup as the labels above, reading
          // the description entry's JSON.
          Map<String, String> descriptions = new Json().fromJson( value.get( "description" ),
                                                                  new JsonParameterizedType( Map.class,
                                                                                             String.class,
                                                                                             String.class ) );
          String description = descriptions.get( ClientLocale.getThreadLocale().getLanguage() );
          if ( description == null )
          {
            description = descriptions.get( "default" );
          }
          value.put( PROP_PREWVIEW_DESC, description );
          // Writes the flag as lowercase "true". This also marks duplicate rows as custom, so
          // later conditions on fieldsettingsIsCustom treat them the same way.
          value.put( "fieldsettingsIsCustom", "true" );
        }
      }
      return listValue;
    }
    // With no pending changes, the rows follow the order of the manager's settings list.
    List<? extends GenericFieldSetting> settingList = manager.getSettings();
    List<Map<String, String>> list = new ArrayList<>();
    settingList.forEach( setting -> list.add( createRowPropertiesFor( setting, manager ) ) );
    return list;
  }

  /**
   * Starts from the setting's own map and then overwrites or fills the keys that the form's
   * conditions rely on. put replaces anything toMap produced; putIfAbsent keeps values toMap
   * already set, so only missing keys get the empty defaults.
   */
  protected Map<String, String> createRowPropertiesFor( GenericFieldSetting setting,
                                                        AbstractFieldSettingsManager<?, ?> manager )
  {
    Map<String, String> rowPropertiesForList = setting.toMap( manager );

    // Custom settings always get "true" here, whatever canConfigureDefaultValue says. The
    // canSetDefault condition in createRowActions reads this value.
    rowPropertiesForList.put( "fieldsettingsCanSetDefault",
                              String.valueOf( setting.isCustom() || setting.canConfigureDefaultValue() ) );
    rowPropertiesForList.put( "fieldsettingsCanSetTranslation",
                              String.valueOf( setting.canConfigureTranslation() ) );
    // Rows from the manager are never new, so their key stays locked unless the row is a
    // duplicate.
    rowPropertiesForList.put( PROP_IS_NEW, "false" );

    // set icons
    if ( setting.isCustom() )
    {
      rowPropertiesForList.put( PROP_ICON, manager.getFieldSettingsStructureInfo().getIconKeyCustomField() );
    }
    else
    {
      rowPropertiesForList.put( PROP_ICON, manager.getFieldSettingsStructureInfo().getIconKeyRegisteredField() );
    }
    String key = setting.getKey();
    // Label and description come from the manager's definition for this key, which is looked up
    // once for each value, not from the fieldsettingsLabel JSON.
    rowPropertiesForList.put( PROP_LABEL, manager.getDefinitionForSetting( key ).getLabel() );
    rowPropertiesForList.put( PROP_PREWVIEW_DESC, manager.getDefinitionForSetting( key ).getDescription() );
    // Registered fields get "true", so the constructor's condition disables their delete button
    // unless the row is a duplicate.
    rowPropertiesForList.put( PROP_DISABLE_DELETE_BUTTON, String.valueOf( !setting.isCustom() ) );

    //prevent null values for keys that are not set yet.
    rowPropertiesForList.putIfAbsent( PROP_I18N_CHOOSER, "" );

    // An empty LocalizedKey serialised to JSON, the same value the select default editor uses as
    // its form default.
    rowPropertiesForList.putIfAbsent( "fieldsettingsDefaultValueSelect",
                                      new Json().toJson( new LocalizedKey( "", "" ) ) );
    rowPropertiesForList.putIfAbsent( "fieldsettingsDefaultValueText", "" );
    rowPropertiesForList.putIfAbsent( "fieldsettingsDefaultValueTextMulti", "" );
    rowPropertiesForList.putIfAbsent( "fieldsettingsDefaultValueInt", "" );
    rowPropertiesForList.putIfAbsent( "fieldsettingsDefaultValueDouble", "" );
    rowPropertiesForList.putIfAbsent( "fieldsettingsDefaultValueCurrency", "" );
    // Boolean-like keys default to "false" and text-like keys to an empty string, which mirrors
    // the defaults of the matching form properties in createRowActions.
    rowPropertiesForList.putIfAbsent( "fieldsettingsDefaultValueBoolean", "false" );
    // An empty JSON array, so the static options table starts with no entries.
    rowPropertiesForList.putIfAbsent( "selectstaticoptions", "[]" );
    // The select mode defaults to the string form of the normal mode, the same default the select
    // mode property offers in the form.
    rowPropertiesForList.putIfAbsent( "fieldSettingsSelectMode", String.valueOf( FieldConstants.PROP_SELECT_MODE_NORMAL ) );
    rowPropertiesForList.putIfAbsent( "fieldSettingsIgnoreTimezone", "false" );
    rowPropertiesForList.putIfAbsent( "linkPatternLabel", "" );
    rowPropertiesForList.putIfAbsent( "linkPatternLink", "" );
    // Label and description default to an empty JSON object. createListValue parses these entries
    // as JSON maps when they arrive as custom or duplicate rows.
    rowPropertiesForList.putIfAbsent( "fieldsettingsLabel", "{}" );
    rowPropertiesForList.putIfAbsent( "description", "{}" );
    rowPropertiesForList.putIfAbsent( PROP_DUPLICATE, "false" );

    // Extensions patch the row last, after all defaults, so their values win over anything set
    // above.
    List<? extends FieldSettingsPropertyExtension> extensions = manager.getFieldPropertyExtensions();
    for ( FieldSettingsPropertyExtension ex : extensions )
    {
      ex.patchRowProperties( rowPropertiesForList, setting );
    }
    return rowPropertiesForList;
  }

  /**
   * Builds a single row action: an add button, a category with the field-kind label and help key,
   * one group holding every form property, and the list of enable and visibility actions. The
   * conditions are evaluated against the values of the row being edited.
   */
  protected ConfigRowAction[] createRowActions( ConfigStructureSettings settings,
                                                AbstractFieldSettingsManager<?, ?> manager )
  {
    FieldSettingsStructureInfo info = manager.getFieldSettingsStructureInfo();
    // The action and the category share the id of the property key plus FIELD_NEW.
    ConfigAction action = new ConfigAction( getKey() + FIELD_NEW, info.translate( "fields.button.add" ) );
    ConfigCategory category = new ConfigCategory( 0, getKey() + FIELD_NEW, info.getFieldKindLabel(),
                                                  info.getHelpKey() );

    List<ConfigPropertyGroup> groups = new ArrayList<>();
    // The group key must match the key used in the map below, or the properties would not be
    // attached to this group.
    groups.add( new ConfigPropertyGroup( 0, FIELD_NEW + ".group", "" ) );

    HashMap<String, List<ConfigProperty>> map = new HashMap<>();
    List<ConfigProperty> configProperties = new ArrayList<>();
    map.put( FIELD_NEW + ".group", configProperties );

    // Collects every enable and visibility action. Extensions append their own to this same list
    // later on.
    ArrayList<ConfigConditionAction> actions = new ArrayList<>();
    ConditionGenerator conditionGenerator = new ConditionGenerator();
    // True for duplicate or custom rows. Because the hidden fieldsettingsIsCustom property
    // defaults to "true", a row added through the form also qualifies.
    ConfigCondition canCreateNewField = conditionGenerator.createCondition()
                                                          .or( conditionGenerator.createCondition()
                                                                                 .property( PROP_DUPLICATE )
                                                                                 .equals()
                                                                                 .value( "true" ),
                                                               conditionGenerator.createCondition()
                                                                                 .property( "fieldsettingsIsCustom" )
                                                                                 .equals()
                                                                                 .value( "true" ) );
    // True for duplicate rows or rows flagged new. Rows built from the manager carry "false",
    // while rows added through the form default to "true".
    ConfigCondition isNewField = conditionGenerator.createCondition()
                                                   .or( conditionGenerator.createCondition()
                                                                          .property( PROP_DUPLICATE )
                                                                          .equals()
                                                                          .value( "true" ),
                                                        conditionGenerator.createCondition()
                                                                          .property( PROP_IS_NEW )
                                                                          .equals()
                                                                          .value( "true" ) );
    // True for duplicate rows or rows whose fieldsettingsCanSetDefault is "true". That value is
    // always "true" for custom settings and can be "true" for registered settings that allow
    // defaults.
    ConfigCondition canSetDefault = conditionGenerator.createCondition()
                                                      .or( conditionGenerator.createCondition()
                                                                             .property( PROP_DUPLICATE )
                                                                             .equals()
                                                                             .value( "true" ),
                                                           conditionGenerator.createCondition()
                                                                             .property( "fieldsettingsCanSetDefault" )
                                                                             .equals()
                                                                             .value( "true" ) );
    ConfigCondition canChangeTranslation = conditionGenerator.createCondition()
                                                             .or( conditionGenerator.createCondition()
                                                                                    .property( PROP_DUPLICATE )
                                                                                    .equals()
                                                                                    .value( "true" ),
                                                                  conditionGenerator.createCondition()
                                                                                    .property( "fieldsettingsCanSetTranslation" )
                                                                                    .equals()
                                                                                    .value( "true" ) );

    // The key is editable only when both conditions hold. A new form row (custom "true", new
    // "true") can edit it. An existing custom row from the manager (new "false", duplicate
    // "false") cannot. A duplicate row can, since it satisfies both conditions.
    ConfigCondition defaultKeyConditions = conditionGenerator.createCondition()
                                                             .and( canCreateNewField, isNewField );

    actions.add( conditionGenerator.enableActionFor( defaultKeyConditions, "fieldsettingsKey" ) );
    // The data type can be changed only for custom or duplicate rows, so a registered field keeps
    // its type.
    actions.add( conditionGenerator.enableActionFor( canCreateNewField, "type" ) );
    // The label, description and language chooser are all enabled by the same translation
    // condition.
    actions.add( conditionGenerator.enableActionFor( canChangeTranslation,
                                                     "fieldsettingsLabel" ) );
    actions.add( conditionGenerator.enableActionFor( canChangeTranslation,
                                                     "description" ) );
    actions.add( conditionGenerator.enableActionFor( canChangeTranslation, PROP_I18N_CHOOSER ) );
    // Static options and the select mode only appear for custom or duplicate rows of select type.
    // The default-value editors below use canSetDefault instead, so registered fields that allow
    // defaults still show them.
    actions.add( conditionGenerator.visibleActionFor( conditionGenerator.createCondition()
                                                                        .and( conditionGenerator.createCondition()
                                                                                                .property( "type" )
                                                                                                .equals()
                                                                                                .value( FieldSettingsType.TYPE_SELECT.toString() ),
                                                                              canCreateNewField ),
                                                      "selectstaticoptions" ) );
    // The select mode uses the same select-type and custom-or-duplicate test as the static
    // options.
    actions.add( conditionGenerator.visibleActionFor( conditionGenerator.createCondition()
                                                                        .and( conditionGenerator.createCondition()
                                                                                                .property( "type" )
                                                                                                .equals()
                                                                                                .value( FieldSettingsType.TYPE_SELECT.toString() ),
                                                                              canCreateNewField ),
                                                      "fieldSettingsSelectMode" ) );
    // Each default editor is visible only when the row's type matches its FieldSettingsType and
    // canSetDefault holds, so at most one default editor shows at a time. For example, a
    // registered TYPE_NUMBER row with fieldsettingsCanSetDefault "false" and duplicate "false"
    // shows no default input.
    actions.add( conditionGenerator.visibleActionFor( conditionGenerator.createCondition()
                                                                        .and( conditionGenerator.createCondition()
                                                                                                .property( "type" )
                                                                                                .equals()
                                                                                                .value( FieldSettingsType.TYPE_TEXT.toString() ),
                                                                              canSetDefault ),
                                                      "fieldsettingsDefaultValueText" ) );
    actions.add( conditionGenerator.visibleActionFor( conditionGenerator.createCondition()
                                                                        .and( conditionGenerator.createCondition()
                                                                                                .property( "type" )
                                                                                                .equals()
                                                                                                .value( FieldSettingsType.TYPE_MULTILINE_TEXT.toString() ),
                                                                              canSetDefault ),
                                                      "fieldsettingsDefaultValueTextMulti" ) );
    actions.add( conditionGenerator.visibleActionFor( conditionGenerator.createCondition()
                                                                        .and( conditionGenerator.createCondition()
                                                                                                .property( "type" )
                                                                                                .equals()
                                                                                                .value( FieldSettingsType.TYPE_SELECT.toString() ),
                                                                              canSetDefault ),
                                                      "fieldsettingsDefaultValueSelect" ) );
    actions.add( conditionGenerator.visibleActionFor( conditionGenerator.createCondition()
                                                                        .and( conditionGenerator.createCondition()
                                                                                                .property( "type" )
                                                                                                .equals()
                                                                                                .value( FieldSettingsType.TYPE_NUMBER.toString() ),
                                                                              canSetDefault ),
                                                      "fieldsettingsDefaultValueInt" ) );

    actions.add( conditionGenerator.visibleActionFor( conditionGenerator.createCondition()
                                                                        .and( conditionGenerator.createCondition()
                                                                                                .property( "type" )
                                                                                                .equals()
                                                                                                .value( FieldSettingsType.TYPE_BOOLEAN.toString() ),
                                                                              canSetDefault ),
                                                      "fieldsettingsDefaultValueBoolean" ) );
    actions.add( conditionGenerator.visibleActionFor( conditionGenerator.createCondition()
                                                                        .and( conditionGenerator.createCondition()
                                                                                                .property( "type" )
                                                                                                .equals()
                                                                                                .value( FieldSettingsType.TYPE_DOUBLE.toString() ),
                                                                              canSetDefault ),
                                                      "fieldsettingsDefaultValueDouble" ) );
    actions.add( conditionGenerator.visibleActionFor( conditionGenerator.createCondition()
                                                                        .and( conditionGenerator.createCondition()
                                                                                                .property( "type" )
                                                                                                .equals()
                                                                                                .value( FieldSettingsType.TYPE_CURRENCY.toString() ),
                                                                              canSetDefault ),
                                                      "fieldsettingsDefaultValueCurrency" ) );
    // The link type has two default inputs, a label pattern and a link pattern. Both use the same
    // TYPE_LINK and canSetDefault test.
    actions.add( conditionGenerator.visibleActionFor( conditionGenerator.createCondition()
                                                                        .and( conditionGenerator.createCondition()
                                                                                                .property( "type" )
                                                                                                .equals()
                                                                                                .value( FieldSettingsType.TYPE_LINK.toString() ),
                                                                              canSetDefault ),
                                                      "linkPatternLabel" ) );
    actions.add( conditionGenerator.visibleActionFor( conditionGenerator.createCondition()
                                                                        .and( conditionGenerator.createCondition()
                                                                                                .property( "type" )
                                                                                                .equals()
                                                                                                .value( FieldSettingsType.TYPE_LINK.toString() ),
                                                                              canSetDefault ),
                                                      "linkPatternLink" ) );
    // Matches either date type. It is combined below with canCreateNewField, so the timezone
    // option appears only on custom or duplicate date rows.
    ConfigCondition isDateOrDateTimeField = conditionGenerator.createCondition()
                                                              .or( conditionGenerator.createCondition()
                                                                                     .property( "type" )
                                                                                     .equals()
                                                                                     .value( FieldSettingsType.TYPE_DATE.toString() ),
                                                                   conditionGenerator.createCondition()
                                                                                     .property( "type" )
                                                                                     .equals()
                                                                                     .value( FieldSettingsType.TYPE_DATE_TIME.toString() ) );
    actions.add( conditionGenerator.visibleActionFor( conditionGenerator.createCondition()
                                                                        .and( isDateOrDateTimeField, canCreateNewField ),
                                                      "fieldSettingsIgnoreTimezone" ) );

    // The key is a plain text input with an empty default, and is enabled by defaultKeyConditions.
    configProperties.add( propWith( "SimpleText", info.translate( "fields.row.key" ),
                                    "fieldsettingsKey", "" ) );

    configProperties.add( new I18NChooserProperty( 0, PROP_I18N_CHOOSER, "" ) );

    configProperties.add( propWith( "MultiLingualText", info.translate( "fields.row.labels" ),
                                    "fieldsettingsLabel", "{}" ) );

    configProperties.add( propWith( "MultiLingualText", info.translate( "fields.row.description" ),
                                    "description", "{}" ) );

    // Only the types the manager supports for custom fields are offered. Each one becomes a
    // LocalizedKey of its string form and its display label.
    List<LocalizedKey> possibleDataTypes = manager.getSupportedTypesForCustomFields()
                                                                                    .stream()
                                                                                    .map( type -> new LocalizedKey( type.toString(),
                                                                                                                    type.getLabel() ) )
                                                                                    .collect( Collectors.toList() );
    // The type defaults to TYPE_TEXT. A new form row is custom with canSetDefault "true", so it
    // starts by showing the text default editor.
    configProperties.add( new SelectConfigProperty( 78, "type",
                                                    "SimpleText", info.translate( "fields.row.datatype" ),
                                                    FieldSettingsType.TYPE_TEXT.toString(), "", possibleDataTypes ) );

    // All default editors share the same translated label. The visibility conditions decide which
    // single one is shown.
    configProperties.add( propWith( "SelectFiltered", info.translate( "fields.row.defaulvalue" ),
                                    "fieldsettingsDefaultValueSelect",
                                    new Json().toJson( new LocalizedKey( "", "" ) ) ) );
    configProperties.add( propWith( "SimpleText", info.translate( "fields.row.defaulvalue" ),
                                    "fieldsettingsDefaultValueText", "" ) );
    configProperties.add( propWith( "MultiLineText", info.translate( "fields.row.defaulvalue" ),
                                    "fieldsettingsDefaultValueTextMulti", "" ) );
    configProperties.add( propWith( "FixNumber", info.translate( "fields.row.defaulvalue" ),
                                    "fieldsettingsDefaultValueInt", "" ) );
    configProperties.add( propWith( "FloatNumber", info.translate( "fields.row.defaulvalue" ),
                                    "fieldsettingsDefaultValueDouble", "" ) );
    // The currency symbol is resolved once, from the CurrencyUserFieldDefinition currency in the
    // client's locale, at the time this structure is built.
    String currencySymbol = CurrencyUserFieldDefinition.getCurrency().getSymbol( ClientLocale.getThreadLocale() );
    configProperties.add( new CurrencyConfigProperty( 0, "fieldsettingsDefaultValueCurrency",
                                                      info.translate( "fields.row.defaulvalue" ), "", null,
                                                      currencySymbol, null ) );
    configProperties.add( new BooleanConfigProperty( 1257,
                                                     "fieldsettingsDefaultValueBoolean",
                                                     info.translate( "fields.row.defaulvalue" ), null, null,
                                                     "false" ) );

    // The button label used for adding an option row to the static options table.
    ConfigAction[] addingSelectRowActions = new ConfigAction[]{ new ConfigAction( info.translate( "fields.row.selectvalues.add" ) ) };
    // The table has one SimpleText column of width 100 and no initial rows. It is made sortable so
    // the order of the options can be changed.
    TableConfigProperty staticTable = new TableConfigProperty( 1255, "selectstaticoptions",
                                                               "SimpleTextReloadSelectInputs",
                                                               info.translate( "fields.row.selectvalues" ), "",
                                                               Collections.emptyList(),
                                                               new ConfigProperty[]
                                                               { new ConfigProperty( 0,
                                                                                     "", "SimpleText",
                                                                                     null, null, null, "" ) },
                                                               new int[]
                                                               { 100 },
                                                               addingSelectRowActions, null );
    staticTable.setSortable( true );
    configProperties.add( staticTable );

    // The three modes use the string form of the FieldConstants values as their keys, and normal
    // mode is the default, matching the row default.
    List<LocalizedKey> selectModes = List.of( new LocalizedKey( String.valueOf( FieldConstants.PROP_SELECT_MODE_NORMAL ),
                                                                info.translate( "fields.row.select.mode.normal" ) ),
                                              new LocalizedKey( String.valueOf( FieldConstants.PROP_SELECT_MODE_ALLOW_MULTI ),
                                                                info.translate( "fields.row.select.mode.multi" ) ),
                                              new LocalizedKey( String.valueOf( FieldConstants.PROP_SELECT_MODE_ALLOW_OWN ),
                                                                info.translate( "fields.row.select.mode.own" ) ) );

    configProperties.add( new SelectConfigProperty( 1256, "fieldSettingsSelectMode",
                                                    "SimpleText", info.translate( "fields.row.select.mode" ),
                                                    String.valueOf( FieldConstants.PROP_SELECT_MODE_NORMAL ), "", selectModes ) );

    // A boolean option that defaults to "false", the same default the rows get in
    // createRowPropertiesFor.
    configProperties.add( new BooleanConfigProperty( 1258, "fieldSettingsIgnoreTimezone",
                                                     info.translate( "fields.row.ignoreTimezone" ), null, null,
                                                     "false" ) );


    //link config in separated lines
    configProperties.add( new ConfigProperty( 0, "linkPatternLink",
                                              "SimpleText", info.translate( "fields.row.link.link" ),
                                              "", null, "http://my.service.com/widget/{custom1}" ) );
    configProperties.add( new ConfigProperty( 0, "linkPatternLabel",
                                              "SimpleText", info.translate( "fields.row.link.label" ),
                                              "", null, "My external service" ) );

    // These hidden properties supply the values a newly added row starts with. Custom,
    // can-set-default, can-set-translation and new are all "true", and duplicate and
    // disable-delete are "false". A new row therefore passes every permission condition and can be
    // deleted.
    configProperties.add( propWith( "Hidden", "", "fieldsettingsIsCustom",
                                    "true" ) );
    configProperties.add( propWith( "Hidden", "", "fieldsettingsCanSetDefault",
                                    "true" ) );
    configProperties.add( propWith( "Hidden", "",
                                    "fieldsettingsCanSetTranslation", "true" ) );
    configProperties.add( propWith( "Hidden", "", PROP_IS_NEW,
                                   "true" ) );
    configProperties.add( propWith( "Hidden", "", PROP_DUPLICATE,
                                   "false" ) );
    // The display label starts empty for new rows. createListValue fills it from the label JSON
    // once the row comes back as a pending custom row.
    configProperties.add( propWith( "Hidden", "", PROP_LABEL,
                                   "" ) );
    configProperties.add( propWith( "Hidden", "", PROP_DISABLE_DELETE_BUTTON,
                                   "false" ) );

    List<? extends FieldSettingsPropertyExtension> extensions = manager.getFieldPropertyExtensions();
    // Extensions are ordered by ascending getOrder, so lower orders add their properties and
    // conditions first.
    Collections.sort( extensions, ( o1, o2 ) -> o1.getOrder() - o2.getOrder() );
    for ( FieldSettingsPropertyExtension ex : extensions ) // let extensions add their own properties and conditions
    {
      ex.addProperties( configProperties );
      ex.addConditions( actions );
    }

    // The map ties the group key to its properties, and the actions list carries the conditions
    // together with any added by extensions.
    ConfigRowAction actionConfig = new ConfigRowAction( action, null, category, groups, map, actions );
    return new ConfigRowAction[]{ actionConfig };
  }

  /**
   * Creates a plain ConfigProperty with id 0, the given renderer type, label and default value,
   * and null for the two remaining arguments.
   */
  protected static ConfigProperty propWith( String type, String label, String keyName, String defaultValue )
  {
    return new ConfigProperty( 0, keyName, type, label, defaultValue, null, null );
  }
}
