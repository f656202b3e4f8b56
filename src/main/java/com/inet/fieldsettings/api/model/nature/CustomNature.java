/*
 * Describes a custom field built from a flat string map: it holds the field type, a list of fixed
 * option values with optional extra data per value, and a select mode. The map constructor parses
 * and removes the keys it uses. getSelectOptions puts the fixed values in front of the provider's
 * options and can filter them. Equality, the "simple value" comparison and updateSimpleValues let
 * a caller decide whether an edit changed only the options and mode, and apply it in place.
 * getSelectOptionsMode works out a mode from the deprecated flags when none is stored.
 */
package com.inet.fieldsettings.api.model.nature;

import com.inet.annotations.InternalApi;
import com.inet.annotations.JsonData;
import com.inet.field.SelectOption;
import com.inet.fieldsettings.api.FieldConstants;
import com.inet.fieldsettings.api.FieldSettingsSelectValueProvider;
import com.inet.fieldsettings.api.model.FieldSettingsType;
import com.inet.fieldsettings.api.model.GenericFieldSetting;
import com.inet.lib.json.Json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A nature of a custom field
 *
 */
@JsonData
@InternalApi
public class CustomNature implements GenericFieldNature
{

    private FieldSettingsType type;

    /**
     * Parallel to selectOptionData: index i in both lists belongs to the same option.
     */
    private List<String> staticValues;

    @Deprecated
    private transient boolean select_allowOwnValue;

    @Deprecated
    private transient boolean select_allowMultipleValues;

    /**
     * Zero means no mode has been set yet; getSelectOptionsMode then derives one and stores it
     * here.
     */
    private int select_optionsMode = 0;

    // optional additional data for options values; one list of strings for each static value
    private List<List<String>> selectOptionData;

    @Deprecated
    private transient Map<String, String> labels;

    private CustomNature()
    {
    }

    /**
     * Create a new nature from given values
     * 
     * @param map Map with the nature
     */
    public CustomNature( Map<String, String> map )
    {
        // The caller's map is changed: each key this constructor reads is removed from it.
        type = FieldSettingsType.valueOf( map.get( "type" ) );
        if( type == null )
        {
            throw new IllegalArgumentException( "Custom field needs a type" );
        }
        map.remove( "type" );
        // The JSON is a list of lists, one per option. The default "[[]]" holds one empty list,
        // which the loop below skips, so no static values result.
        @SuppressWarnings("unchecked")
        List<List<String>> staticOptions = (List<List<String>>)new Json().fromJson( map.getOrDefault( "selectstaticoptions", "[[]]" ), List.class );
        staticValues = new ArrayList<>( staticOptions.size() );
        selectOptionData = new ArrayList<>( staticOptions.size() );
        // Each inner list is split into its first entry (the value) and the rest (the data). For
        // example, [["a","x","y"],["b"]] gives staticValues [a, b] and selectOptionData [[x, y],
        // []]. Empty lists are skipped in both lists, so the indexes stay aligned.
        staticOptions.forEach( list -> {
            if( !list.isEmpty() )
            {
                staticValues.add( list.get( 0 ) );
                selectOptionData.add( list.subList( 1, list.size() ) );
            }
        } );
        map.remove( "selectstaticoptions" );

        // A missing mode falls back to the normal select mode.
        String mode = map.remove( "fieldSettingsSelectMode" );
        if( mode == null )
        {
            mode = String.valueOf( FieldConstants.PROP_SELECT_MODE_NORMAL );
        }
        try
        {
            select_optionsMode = Integer.valueOf( mode );
            // Returning here skips the exception below, which is reached only when the mode text
            // is not an integer.
            return;
        }
        catch( NumberFormatException e )
        {
            //ignore, handle below
        }
        throw new IllegalArgumentException( "Illegal value for field fieldSettingsSelectMode: " + mode );
    }

    @Override
    public List<SelectOption> getSelectOptions( String filter, GenericFieldSetting fieldSetting )
    {
        // The list from the provider must be modifiable, because it is changed in place below.
        List<SelectOption> result =
                FieldSettingsSelectValueProvider.getSelectValues( fieldSetting.getKey(), fieldSetting.getSpecificProperties() );

        // Inserting at index 0 puts the static values ahead of the provider's values. Each static
        // value is used as both the option value and the option label.
        result.addAll( 0,
                       staticValues.stream()
                                   .map( value -> new SelectOption( value, value ) )
                                   .collect( Collectors.toList() ) );

        // A null or blank filter keeps every option. Otherwise a case-insensitive substring match
        // on the label is done, and it also applies to the provider's options.
        if( filter != null && !filter.isBlank() )
        {
            result.removeIf( option -> !option.getLabel().toLowerCase().contains( filter.toLowerCase() ) );
        }
        return result;
    }

    @Override
    public FieldSettingsType getType()
    {
        return type;
    }

    /**
     * @return the staticValues
     */
    public List<String> getStaticValues()
    {
        // A read-only view, so callers cannot change the option list behind selectOptionData's
        // back.
        return Collections.unmodifiableList( staticValues );
    }

    /**
     * Get the static values and the linked values as string array with the first value as static
     * value and the rest as option data.
     *
     * @return the static values with the option data
     */
    public List<List<String>> getStaticValuesWithData()
    {
        // Rebuilds the list-of-lists format that the constructor parses. For value "a" with data
        // [x, y], it gives [a, x, y].
        List<List<String>> result = new ArrayList<>();
        for( int i = 0; i < staticValues.size(); i++ )
        {
            String optionValue = staticValues.get( i );
            // When no option data is present, each option becomes a one-element list. Otherwise
            // selectOptionData needs at least as many entries as staticValues.
            if( selectOptionData == null )
            {
                result.add( List.of( optionValue ) );
            }
            else
            {
                List<String> optionData = selectOptionData.get( i );
                List<String> completeOption = new ArrayList<>( optionData.size() + 1 );
                completeOption.add( optionValue );
                completeOption.addAll( optionData );
                result.add( completeOption );
            }
        }
        return result;
    }

    @Override
    public boolean canConfigureDefaultValue()
    {
        // Depends only on the type: a type without a default value property key cannot get a
        // default.
        return type.getDefaultValuePropertyKey() != null;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Leaves out select_optionsMode, which equals does compare. Objects that are equal still
        // hash alike.
        result = prime * result + ((this.selectOptionData == null) ? 0 : this.selectOptionData.hashCode());
        result = prime * result + (this.select_allowMultipleValues ? 1231 : 1237);
        result = prime * result + (this.select_allowOwnValue ? 1231 : 1237);
        result = prime * result + ((this.staticValues == null) ? 0 : this.staticValues.hashCode());
        result = prime * result + ((this.type == null) ? 0 : this.type.hashCode());
        return result;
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
        CustomNature other = (CustomNature)obj;
        // All fields except labels take part in the comparison.
        if( this.selectOptionData == null )
        {
            if( other.selectOptionData != null )
            {
                return false;
            }
        }
        else if( !this.selectOptionData.equals( other.selectOptionData ) )
        {
            return false;
        }
        if( this.select_allowMultipleValues != other.select_allowMultipleValues )
        {
            return false;
        }
        if( this.select_allowOwnValue != other.select_allowOwnValue )
        {
            return false;
        }
        if( this.staticValues == null )
        {
            if( other.staticValues != null )
            {
                return false;
            }
        }
        else if( !this.staticValues.equals( other.staticValues ) )
        {
            return false;
        }
        if( this.type == null )
        {
            if( other.type != null )
            {
                return false;
            }
        }
        else if( !this.type.equals( other.type ) )
        {
            return false;
        }
        if( this.select_optionsMode != other.select_optionsMode )
        {
            return false;
        }
        return true;
    }

    /**
     * Detects if there are differences only in the simple values.
     *
     * @param other the custom nature with the new simple values
     * @return true, if the other custom nature have modification only on the simple values
     */
    public boolean onlySimpleValueAreDifferent( CustomNature other )
    {
        // Compares only the type and the stored mode fields, so differences in static values or
        // option data still return true. other must not be null.
        if( this.type == null )
        {
            if( other.type != null )
            {
                return false;
            }
        }
        else if( !this.type.equals( other.type ) )
        {
            return false;
        }
        if( other.select_optionsMode != this.select_optionsMode )
        {
            return false;
        }
        return true;
    }

    /**
     * Write the simple values of the other custom nature into this one.
     * 
     * @param newNature the custom nature with the new simple values
     */
    public void updateSimpleValues( CustomNature newNature )
    {
        // Static values are copied into a new list, but selectOptionData is shared with newNature
        // rather than copied.
        this.staticValues = new ArrayList<>( newNature.staticValues );
        this.select_allowMultipleValues = newNature.select_allowMultipleValues;
        this.select_allowOwnValue = newNature.select_allowOwnValue;
        this.selectOptionData = newNature.selectOptionData;
        this.select_optionsMode = newNature.select_optionsMode;
    }

    /**
     * @return the labels
     */
    @Deprecated
    public Map<String, String> getLabels()
    {
        return labels;
    }

    @Override
    public boolean canConfigureTranslation()
    {
        return true;
    }

    public int getSelectOptionsMode()
    {
        // The allow-own flag takes precedence over allow-multiple. Once the result is stored,
        // later calls return it directly, even if the flags are changed.
        if( select_optionsMode == 0 )
        {
            // derive the mode from the deprecated flags
            if( select_allowOwnValue )
            {
                select_optionsMode = FieldConstants.PROP_SELECT_MODE_ALLOW_OWN;
            }
            else if( select_allowMultipleValues )
            {
                select_optionsMode = FieldConstants.PROP_SELECT_MODE_ALLOW_MULTI;
            }
            else
            {
                select_optionsMode = FieldConstants.PROP_SELECT_MODE_NORMAL;
            }
        }
        return select_optionsMode;
    }
}
