/*
 * Holds one configured field: its key, the custom flag, an optional default value, a sort
 * priority, a nature object that supplies type, select options and capability flags, and a map of
 * leftover properties. The constructor removes the sort priority from the given property map.
 * toMap flattens everything into string properties keyed by FieldConstants, using the manager to
 * resolve translated labels and descriptions through the ResourceManager. The package-private
 * setNature and updateSimpleValues are reached from other packages through
 * GenericFieldSettingAccessor. Custom settings are expected to carry a CustomNature, because toMap
 * and updateSimpleValues cast to it.
 */
package com.inet.fieldsettings.api.model;

import com.inet.annotations.JsonData;
import com.inet.classloader.translations.BundleKey;
import com.inet.classloader.translations.ResourceManager;
import com.inet.classloader.translations.TranslationKey;
import com.inet.config.structure.model.LocalizedKey;
import com.inet.field.SelectOption;
import com.inet.fieldsettings.api.AbstractFieldSettingsManager;
import com.inet.fieldsettings.api.FieldConstants;
import com.inet.fieldsettings.api.model.nature.CustomNature;
import com.inet.fieldsettings.api.model.nature.GenericFieldNature;
import com.inet.lib.json.Json;
import com.inet.logging.LogManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Generic super class for all types of fields.
 */
@JsonData
public class GenericFieldSetting {

    /**
     * The identifying key.
     */
    private String key;

    /**
     * True if we may edit the labels.
     */
    private boolean custom;

    /**
     * An optional description.
     */
    private transient String description;

    /**
     * The optional default value.
     */
    private String defaultValue;

    /**
     * The nature.
     */
    private transient GenericFieldNature nature;

    /**
     * All other properties. The property keys can have different prefixes.
     */
    private Map<String, String> specificProperties;

    /**
     * The sort priority.
     */
    private int sortPriority;

    /**
     * Create a new instance from the given value or returned by the given provider.
     *
     * @param key must not be null.
     * @param custom true if the user can edit labels and text in english
     * @param defaultValue the default value, can be null.
     * @param nature the nature of the field.
     * @param specificProperties the properties as provided by the provider or read from the database. This map can be
     *            modified to remove recognized name-value pairs.
     */
    public GenericFieldSetting( @Nonnull String key,
                                boolean custom,
                                String defaultValue,
                                GenericFieldNature nature,
                                Map<String, String> specificProperties )
    {
        // Only the key is checked. specificProperties must also be non-null, because the priority
        // extraction below dereferences it.
        if( key == null )
        {
            throw new IllegalArgumentException( "key cannot be null" );
        }
        this.key = key;
        this.custom = custom;
        this.defaultValue = defaultValue;
        this.nature = nature;
        // Extract the priority from the specificProperties object.
        try
        {
            // Removes the sort priority from the caller's map, which is then kept as
            // specificProperties, so the priority is stored only in its own field. A missing entry
            // gives parseInt a null, which throws NumberFormatException and leaves the priority at
            // 0; so does a value like "abc".
            this.sortPriority = Integer.parseInt( specificProperties.remove( FieldConstants.PROP_SORTPRIO ) );
        }
        catch( NumberFormatException nfe )
        {
            // No property
        }

        // The map is kept by reference, not copied, so later changes by the caller show through
        // getSpecificProperty.
        this.specificProperties = specificProperties;
    }

    /**
     * JSON Constructor.
     */
    private GenericFieldSetting()
    {
    }

    /**
     * Get the select options of this field.
     *
     * @param query the filter from the user
     * @return a list of possible select options, might be empty, not null.
     */
    public List<SelectOption> getSelectOptions( String query )
    {
        try
        {
            // Any exception, including one from a null nature after JSON construction, is logged
            // with the key and turned into the empty list below.
            return nature.getSelectOptions( query, this );
        }
        catch( Exception e )
        {
            LogManager.getConfigLogger().warn( "Error while fetching select-options for " + key );
            LogManager.getConfigLogger().warn( e );
        }
        return Collections.emptyList();
    }

    /**
     * Get unique key the define this field.
     *
     * @return the key.
     */
    public String getKey()
    {
        return key;
    }

    /**
     * @return if the field is customizable
     */
    public boolean isCustom()
    {
        return custom;
    }

    /**
     * @return the configured description or null.
     * @deprecated For translatable labels and description use {@link #getLabels(AbstractFieldSettingsManager)} and
     *             {@link #getDescriptions(AbstractFieldSettingsManager)}.
     */
    @Deprecated
    public String getDescription()
    {
        return description;
    }

    /**
     * @return the default value, might be null.
     */
    public String getDefaultValue()
    {
        return defaultValue;
    }

    /**
     * Set the nature. Not intended for public API.
     *
     * @param nature the new nature.
     */
    void setNature( final GenericFieldNature nature )
    {
        this.nature = nature;
    }

    /**
     * @return the datatype.
     */
    public FieldSettingsType getType()
    {
        // Type, default-value capability and translation capability all come from the nature, so
        // each of them fails if no nature has been set.
        return nature.getType();
    }

    /**
     * @param propKey the property
     * @return the property or null if not defined.
     */
    public String getSpecificProperty( String propKey )
    {
        return specificProperties.get( propKey );
    }

    /**
     * @return the nature is a additional information of the field.
     */
    public GenericFieldNature getNature()
    {
        return nature;
    }

    /**
     * @return true when a default value can be configured for this field.
     */
    public boolean canConfigureDefaultValue()
    {
        return nature.canConfigureDefaultValue();
    }

    /**
     * Get the properties not read by the member variables.
     *
     * @return an mutable copy with all left over properties.
     */
    public Map<String, String> getSpecificProperties()
    {
        // Returns a new HashMap on every call, so callers may modify the result without affecting
        // this setting.
        return new HashMap<>( specificProperties );
    }

    /**
     * Get the sort priority.
     * 
     * @return the sort priority
     */
    public int getSortPriority()
    {
        return sortPriority;
    }

    @Override
    public boolean equals( Object obj )
    {
        if( this == obj )
        {
            return true;
        }
        if( obj == null )
        {
            return false;
        }
        if( getClass() != obj.getClass() )
        {
            return false;
        }
        // Compares every field, including the transient description and nature, so two settings
        // with equal keys but different natures are not equal.
        GenericFieldSetting other = (GenericFieldSetting)obj;
        if( custom != other.custom )
        {
            return false;
        }
        if( defaultValue == null )
        {
            if( other.defaultValue != null )
            {
                return false;
            }
        }
        else if( !defaultValue.equals( other.defaultValue ) )
        {
            return false;
        }
        if( description == null )
        {
            if( other.description != null )
            {
                return false;
            }
        }
        else if( !description.equals( other.description ) )
        {
            return false;
        }
        if( key == null )
        {
            if( other.key != null )
            {
                return false;
            }
        }
        else if( !key.equals( other.key ) )
        {
            return false;
        }
        if( nature == null )
        {
            if( other.nature != null )
            {
                return false;
            }
        }
        else if( !nature.equals( other.nature ) )
        {
            return false;
        }
        if( sortPriority != other.sortPriority )
        {
            return false;
        }
        if( specificProperties == null )
        {
            if( other.specificProperties != null )
            {
                return false;
            }
        }
        else if( !specificProperties.equals( other.specificProperties ) )
        {
            return false;
        }
        return true;
    }

    /**
     * Compare but without sortPriority.
     * 
     * @param other the setting to compare with
     * @return true if equal apart from the sort priority
     */
    public boolean equalsIgnorePrio( GenericFieldSetting other )
    {
        // Same field checks as equals, minus the sort priority and the identity, null and class
        // checks, so other must not be null.
        if( custom != other.custom )
        {
            return false;
        }
        if( defaultValue == null )
        {
            if( other.defaultValue != null )
            {
                return false;
            }
        }
        else if( !defaultValue.equals( other.defaultValue ) )
        {
            return false;
        }
        if( description == null )
        {
            if( other.description != null )
            {
                return false;
            }
        }
        else if( !description.equals( other.description ) )
        {
            return false;
        }
        if( key == null )
        {
            if( other.key != null )
            {
                return false;
            }
        }
        else if( !key.equals( other.key ) )
        {
            return false;
        }
        if( nature == null )
        {
            if( other.nature != null )
            {
                return false;
            }
        }
        else if( !nature.equals( other.nature ) )
        {
            return false;
        }
        if( specificProperties == null )
        {
            if( other.specificProperties != null )
            {
                return false;
            }
        }
        else if( !specificProperties.equals( other.specificProperties ) )
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + ( custom ? 1231 : 1237 );
        result = prime * result + ( ( defaultValue == null ) ? 0 : defaultValue.hashCode() );
        result = prime * result + ( ( description == null ) ? 0 : description.hashCode() );
        result = prime * result + ( ( key == null ) ? 0 : key.hashCode() );
        result = prime * result + ( ( nature == null ) ? 0 : nature.hashCode() );
        // The sort priority is hashed, matching equals. Settings equal under equalsIgnorePrio can
        // therefore still have different hash codes.
        result = prime * result + sortPriority;
        result = prime * result + ( ( specificProperties == null ) ? 0 : specificProperties.hashCode() );
        return result;
    }

    /**
     * Copy simple values from other simple item to this item.
     * 
     * @param updatedSetting the setting with the new values
     */
    void updateSimpleValues( GenericFieldSetting updatedSetting )
    {
        // Key and custom flag are left untouched; everything else is overwritten. The property map
        // is copied so the two settings do not share it. Both settings must hold a CustomNature,
        // or the cast throws ClassCastException.
        description = updatedSetting.description;
        sortPriority = updatedSetting.sortPriority;
        specificProperties = new HashMap<>( updatedSetting.specificProperties );
        defaultValue = updatedSetting.defaultValue;
        ((CustomNature)nature).updateSimpleValues( (CustomNature)updatedSetting.nature );
    }

    /**
     * All field settings values as map.
     *
     * @param manager the related field settings manager
     * @return a map with all values.
     */
    public Map<String, String> toMap( AbstractFieldSettingsManager<?, ?> manager )
    {
        Map<String, String> result = new HashMap<>();
        result.put( FieldConstants.PROP_KEY, getKey() );
        result.put( FieldConstants.PROP_CUSTOM, String.valueOf( isCustom() ) );
        // Select fields store their default as a JSON LocalizedKey, not as a plain string, so the
        // matching option is looked up below.
        if( getType() == FieldSettingsType.TYPE_SELECT )
        {
            // selectstaticoptions expects a key: value entry in the ui
            // we have to find the key for the value
            LocalizedKey defaultKey = new LocalizedKey( "", "" );
            String defaultValue = getDefaultValue();
            if( defaultValue != null )
            {
                // Fetches all options with a null query and takes the first whose value equals the
                // stored default. If none matches, or there is no default, the LocalizedKey
                // created above is serialized unchanged.
                List<SelectOption> options = getSelectOptions( null );
                Optional<SelectOption> first =
                                             options.stream().filter( o -> Objects.equals( o.getValue(),
                                                                                           defaultValue ) ).findFirst();
                if( first.isPresent() )
                {
                    defaultKey = first.get().asLocalizedKey();
                }
            }
            result.put( FieldConstants.PROP_DEFAULT_VALUE_SELECT, new Json().toJson( defaultKey ) );
        }
        else if( getType().getDefaultValuePropertyKey() != null )
        {
            // For non-select types, a null default is stored as "". Date, DateTime, Time and Link
            // have no default property key, so no default is put for them.
            result.put( getType().getDefaultValuePropertyKey(),
                        getDefaultValue() == null ? "" : String.valueOf( getDefaultValue() ) );

        }
        result.put( FieldConstants.PROP_DATA_TYPE, getType().toString() );
        result.put( FieldConstants.PROP_SORTPRIO, String.valueOf( getSortPriority() ) );

        // The cast requires custom settings to carry a CustomNature; non-custom settings skip the
        // static options and the select mode entirely.
        if( isCustom() )
        {
            // This info is only needed for custom fields
            CustomNature nature = (CustomNature)getNature();
            result.put( FieldConstants.PROP_SELECT_STATIC_OPTIONS, new Json().toJson( nature.getStaticValuesWithData() ) );
            result.put( FieldConstants.PROP_SELECT_MODE, String.valueOf( nature.getSelectOptionsMode() ) );

        }
        result.put( FieldConstants.PROP_LABELS, new Json().toJson( getLabels( manager ) ) );
        // After the descriptions, all leftover specific properties are copied in last, so any of
        // them with the same name as an entry computed above overwrites it.
        result.put( FieldConstants.PROP_DESCRIPTIONS, new Json().toJson( getDescriptions( manager ) ) );
        // add the rest e.g. external data fields
        result.putAll( getSpecificProperties() );
        return result;
    }

    /**
     * @param fieldManager the field settings manager
     * @return a locale-string map with all labels
     */
    public Map<String, String> getLabels( AbstractFieldSettingsManager<?, ?> fieldManager )
    {
        // Looks up the field definition for this key through the manager, then collects every
        // language variant of its label translation key.
        return loadLabelsFromResourceManager( fieldManager.getDefinitionForSetting( key ).getLabelTranslationKey() );
    }

    /**
     * @param fieldManager the field settings manager
     * @return a locale-string map with all descriptions
     */
    public Map<String, String> getDescriptions( AbstractFieldSettingsManager<?, ?> fieldManager )
    {
        return loadLabelsFromResourceManager( fieldManager.getDefinitionForSetting( key ).getDescriptionBaseTranslationKey() );
    }

    /**
     * Get all language variants for a particular key.
     *
     * @param baseKey the translation key or null
     * @return a locale-string map with all entries for the given key of the translations.
     */
    public Map<String, String> loadLabelsFromResourceManager( TranslationKey baseKey )
    {
        Map<String, String> labels = new HashMap<>();
        // A definition without a translation key yields an empty, modifiable map rather than null.
        if( baseKey == null )
        {
            return labels;
        }
        ResourceManager rm = ResourceManager.getInstance();
        // The supported-language set is cast from a raw type; each entry is used as a locale
        // string to build the BundleKey.
        for( String locale : (Set<String>)(Set<?>)rm.getSupportedLanguages( baseKey.pluginId, baseKey.bundleName ) )
        {
            String label = rm.getCurrentLabels( new BundleKey( baseKey.pluginId, baseKey.bundleName, locale ) )
                             .getProperty( baseKey.key );
            // Missing or blank translations are skipped, so a locale appears only when it has real
            // text.
            if( label != null && !label.isBlank() )
            {
                // English is stored under the key "default", and other locales under their own
                // code. For example, labels "Name" in en and "Nom" in fr give {default=Name,
                // fr=Nom}.
                String value = locale.equalsIgnoreCase( "en" ) ? "default" : locale;
                labels.put( value, label );
            }
        }
        return labels;
    }

    /**
     * @return defines if the default value is defined on the server and should be translated on the client, only for
     *         {@link FieldSettingsType#TYPE_TEXT}.
     */
    public boolean canConfigureTranslation()
    {
        return nature.canConfigureTranslation();
    }

}
