/*
 * Connects a configuration structure to a field settings manager for one list property, whose key
 * is given at construction. getSelectValues supplies the options for the default-value select of a
 * field being edited. These come either from the dialog's own options plus
 * FieldSettingsSelectValueProvider, or from the manager's stored setting. validate checks either a
 * single field from the editor or the whole submitted list for duplicate keys, value type changes
 * and keys passed to the manager's delete check. save numbers the submitted fields by list order,
 * then in one batch on the manager deletes, updates or adds settings so the stored set matches the
 * list.
 */
package com.inet.fieldsettings.structure;

import com.inet.annotations.InternalApi;
import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.model.LocalizedKey;
import com.inet.config.structure.model.LocalizedKeyWithIcon;
import com.inet.config.structure.provider.AbstractStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.field.SelectOption;
import com.inet.fieldsettings.api.AbstractFieldSettingsManager;
import com.inet.fieldsettings.api.FieldSettingsSelectValueProvider;
import com.inet.fieldsettings.api.model.FieldSettingsType;
import com.inet.fieldsettings.api.model.GenericFieldSetting;
import com.inet.http.servlet.SessionStore;
import com.inet.lib.json.Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * A {@link AbstractStructureProvider} that builds the structure for field settings.
 */
@InternalApi
public abstract class GenericFieldConfigStructureProvider extends AbstractStructureProvider
{

    /**
     * Each use asks the supplier again, through getManager or directly, so every method works with
     * whatever manager instance the supplier returns at that moment and none is held in a field.
     */
    private Supplier<AbstractFieldSettingsManager<?, ?>> managerSupplier;

    /**
     * Key of the property that holds the JSON list of all fields; save and the list branch of
     * validate act only on it, and the editor path in validate is this key followed by field.new.
     */
    private String propertyKey;

    /**
     * Inject the needed service and define the key of the property.
     * 
     * @param manager {@link AbstractFieldSettingsManager}
     * @param propertyKey the key for the property in the structure
     */
    public GenericFieldConfigStructureProvider( Supplier<AbstractFieldSettingsManager<?, ?>> manager,
                                                String propertyKey )
    {
        this.managerSupplier = manager;
        this.propertyKey = propertyKey;
    }

    /**
     * do not cache the result because the resulting list depends on the query
     */
    @Override
    public List<LocalizedKey> getSelectValues( String propertyKey, String query, ConfigStructureSettings settings )
    {
        // Only the default-value select is handled here, and only once this provider's list
        // property has been changed in the current settings; every other request, and the case
        // where fieldsettingsIsCustom is absent, falls through to the superclass.
        if( propertyKey.equals( "fieldsettingsDefaultValueSelect" ) && settings.getChangedValue( this.propertyKey ) != null )
        {
            String isCustom = settings.getValue( "fieldsettingsIsCustom" );
            String duplicate = settings.getValue( "duplicate" );
            if( isCustom != null )
            {
                // A custom or duplicated field takes its options from the dialog's current values,
                // while any other field takes them from the manager's stored setting for its key.
                if( "true".equals( isCustom ) || "true".equals( duplicate ) )
                {
                    // configured data for field
                    List<LocalizedKey> values = new ArrayList<>();
                    // options can be changed in the dialog
                    String staticSelectOptions = settings.getValue( "selectstaticoptions" );
                    if( staticSelectOptions != null )
                    {
                        // The static options are a JSON array of arrays; only the first entry of
                        // each inner array is used, as both the key and the display name.
                        List<List<String>> optionList = (List<List<String>>)new Json().fromJson( staticSelectOptions, List.class );
                        for( List<String> item : optionList )
                        {
                            values.add( new LocalizedKey( item.get( 0 ), item.get( 0 ) ) );
                        }
                    }
                    // A copy of the settings values is handed over, so changes the provider makes
                    // to that map do not reach the settings; its options are appended after the
                    // static ones.
                    List<SelectOption> additionalOptions = FieldSettingsSelectValueProvider.getSelectValues(
                                                                                                             settings.getValue( "fieldsettingsKey" ),
                                                                                                             new HashMap<>( settings.getValues() ) );
                    values.addAll( additionalOptions.stream()
                                                    .map( option -> new LocalizedKey( option.getValue(),
                                                                                      option.getLabel() ) )
                                                    .toList() );
                    if( query != null && !query.isBlank() )
                    {
                        // Filtering is a case-sensitive substring match on the display name, so
                        // the query Red keeps Dark Red but drops red; a null or blank query keeps
                        // every option.
                        values.removeIf( item -> !item.getDisplayName().contains( query ) );
                    }
                    return values;
                }
                else
                {
                    // default settings service for field name
                    List<LocalizedKey> selectValues = getManager().getSetting( settings.getValue( "fieldsettingsKey" ) )
                                                                  .getSelectOptions( query )
                                                                  .stream()
                                                                  .map( o -> o.asLocalizedKey() )
                                                                  .collect( Collectors.toList() );
                    // In this branch the query goes to the manager's getSelectOptions instead of
                    // being applied locally. Icon paths of the returned keys are rewritten in
                    // place to absolute ones: /img/a.png becomes the root URL followed by
                    // img/a.png, and a null path is left alone.
                    selectValues.forEach( item -> {
                        if( item instanceof LocalizedKeyWithIcon )
                        {
                            LocalizedKeyWithIcon itemWithIcon = (LocalizedKeyWithIcon)item;
                            String iconPath = itemWithIcon.getIconPath();
                            if( iconPath != null )
                            {
                                //on fields.rootUrl is already a '/'
                                if( iconPath.startsWith( "/" ) )
                                {
                                    iconPath = iconPath.substring( 1 );
                                }
                                itemWithIcon.setIconPath( SessionStore.getRootURL() + iconPath );
                            }
                        }
                    } );
                    return selectValues;
                }
            }
        }
        return super.getSelectValues( propertyKey, query, settings );
    }

    @Override
    public ConfigStructure.SaveState save( String key, String value, ConfigStructureSettings settings )
    {
        // Runs only for this provider's list property and then always reports SAVE; any other key
        // returns NONE without touching the manager.
        if( key.equals( propertyKey ) )
        {
            // configuration of all custom fields has changed
            List<Map<String, String>> changedData = settings.getChangedValue( propertyKey, List.class );
            // the sort order is provided by the list, this is set as sortPrio
            setSortPriorities( changedData );

            // convert list to map
            HashMap<String, Map<String, String>> dynamicFields = new HashMap<>();
            // Keyed by fieldsettingsKey; if the list holds the same key twice, the later entry
            // replaces the earlier one and only it is saved. These are the same map objects
            // setSortPriorities just changed, so each carries its sortPrio.
            changedData.forEach( field -> dynamicFields.put( field.get( "fieldsettingsKey" ), field ) );

            AbstractFieldSettingsManager<?, ?> manager = getManager();
            // All changes run inside one batch modification on the manager: stored settings whose
            // key is missing from the list are deleted, those present are updated with the sent
            // map, and keys left in toBeAdded are added last as new custom fields.
            manager.doBatchModification( () -> {

                List<? extends GenericFieldSetting> localDynamicFields = manager.getSettings();

                Map<String, Map<String, String>> toBeAdded = new HashMap<>( dynamicFields );

                // update current fields, delete not existing
                localDynamicFields.forEach( item -> {
                    String fieldKey = item.getKey();
                    Map<String, String> sentField = dynamicFields.get( fieldKey );
                    if( sentField == null )
                    {
                        manager.deleteCustomSetting( fieldKey );
                    }
                    else
                    {
                        manager.updateSetting( fieldKey, sentField );
                        // Removing each updated key from the copy leaves only keys with no stored
                        // setting, so no field is both updated and added.
                        toBeAdded.remove( fieldKey );
                    }
                } );
                // add new
                toBeAdded.forEach( ( k, v ) -> manager.addNewCustomField( k, v ) );
            } );
            return ConfigStructure.SaveState.SAVE;
        }
        return ConfigStructure.SaveState.NONE;
    }

    /**
     * Sets the sort priority of each field according to its position in the list.
     * @param data the fields in their sort order
     */
    private void setSortPriorities( List<Map<String, String>> data )
    {
        // prio: 100, 200, 300
        int prio = 100;
        for( Map<String, String> field : data )
        {
            // The maps passed in are changed in place, so the caller's list holds the priorities
            // afterwards; an empty list changes nothing.
            field.put( "sortPrio", String.valueOf( prio ) );
            prio += 100;
        }
    }

    /**
     * Returns the supplier's current manager; being protected, it can be overridden by subclasses,
     * though validate calls the supplier directly.
     */
    protected AbstractFieldSettingsManager<?, ?> getManager()
    {
        return managerSupplier.get();
    }

    @Override
    public void validate( String path, ArrayList<ConfigValidationMsg> messages, ArrayList<ConfigConditionAction> actions,
                          ConfigStructureSettings settings )
    {
        AbstractFieldSettingsManager<?, ?> manager = managerSupplier.get();
        // The editor path checks one field: every settings value is copied into a plain map and
        // passed with the changed key to the manager, and field.isNew equal to true in any letter
        // case marks the field as new.
        if( path != null && path.equals( propertyKey + "field.new" ) )
        {
            // there is no proper validationProvider for the field editor.
            // The method validate of the abstract Manager requires a mapping of the name and values
            // So we take the information from the changed value by the key and all default values
            String changedKey = settings.getChangedValue( "fieldsettingsKey" );
            // convert settings to map
            Map<String, String> valueMap = new HashMap<>();
            settings.getValues().stringPropertyNames().forEach( name -> valueMap.put( name, settings.getValues().getProperty( name ) ) );
            List<ConfigValidationMsg> validationErrors = manager.validate( changedKey, valueMap,
                                                                           "true".equalsIgnoreCase( valueMap.get( "field.isNew" ) ) );
            messages.addAll( validationErrors );
        }
        else if( settings.getChangedValue( propertyKey ) != null )
        {

            // This branch parses the full current value of the property, not only the changed
            // part, as a JSON list of field maps.
            List<Map<String, String>> changedData = (List<Map<String, String>>)new Json().fromJson( settings.getValue( propertyKey ),
                                                                                                    List.class );

            // validate uniqueness of keys
            for( int i = 0; i < changedData.size(); i++ )
            {
                String fieldKey = changedData.get( i ).get( "fieldsettingsKey" );
                // Each key is compared only with later entries, and the inner loop stops at its
                // first match, so a key listed three times yields two messages, from its first and
                // second positions.
                for( int other = i + 1; other < changedData.size(); other++ )
                {
                    String otherKey = changedData.get( other ).get( "fieldsettingsKey" );
                    if( fieldKey.equals( otherKey ) )
                    {
                        // found a duplicated key
                        messages.add( new ConfigValidationMsg( ConfigValidationMsg.Type.Invalid,
                                                               manager.getFieldSettingsStructureInfo()
                                                                      .translate( "fields.validation.duplicatekey", fieldKey ),
                                                               propertyKey ) );
                        break;
                    }
                }
            }

            for( Map<String, String> item : changedData )
            {
                String key = item.get( "fieldsettingsKey" );
                FieldSettingsType keyType = FieldSettingsType.valueOf( item.get( "type" ) );
                GenericFieldSetting origin = managerSupplier.get().getSetting( key );
                // Confirmation is asked only when the value type differs, so switching between two
                // types with the same value type passes here without a message.
                if( origin != null && !origin.getType().getValueType().equals( keyType.getValueType() ) )
                {
                    // check changed field types for all fields
                    // we need an explicit confirmation, using the danger option
                    // this message only set the field, the danger option is set by the draw method
                    messages.add( new ConfigValidationMsg( ConfigValidationMsg.Type.Confirmation,
                                                           manager.getFieldSettingsStructureInfo()
                                                                  .translate( "fields.validation.confirm.typeChangedAllDataDeleted", key ),
                                                           propertyKey ) );
                }
            }

            // further checks if fields can be deleted
            List<String> deletedFields = new ArrayList<>();
            // Collects the keys that have no stored setting or whose stored type is not exactly
            // the submitted type, a stricter test than the value-type check above, and hands them
            // to checkKeysToDelete.
            for( Map<String, String> item : changedData )
            {
                String key = item.get( "fieldsettingsKey" );
                FieldSettingsType keyType = FieldSettingsType.valueOf( item.get( "type" ) );
                GenericFieldSetting origin = managerSupplier.get().getSetting( key );
                if( origin == null )
                {
                    deletedFields.add( key );
                }
                else if( origin.getType() != keyType )
                {
                    deletedFields.add( key );
                }
            }

            try
            {
                managerSupplier.get().checkKeysToDelete( deletedFields );
            }
            catch( IllegalStateException e )
            {
                // The manager rejects the key list by throwing IllegalStateException; its message
                // becomes an Invalid message on the property instead of ending validation.
                messages.add( new ConfigValidationMsg( ConfigValidationMsg.Type.Invalid, e.getMessage(), propertyKey ) );
            }
        }
    }

}
