/*
 * Open registry of field data types, built like an extensible enum: every constructor call checks
 * the name and appends the instance to the static ALL list. ALL is declared before the built-in
 * constants, so it already exists when their static initializers run. Each type carries its value
 * class and the key of the property holding its default value, and valueOf looks instances up by
 * name. The private BuiltInType subclass validates default-value input for the numeric types and
 * maps each built-in type to a concrete FieldType.
 */
package com.inet.fieldsettings.api.model;

import com.inet.annotations.JsonData;
import com.inet.field.fieldtypes.FieldType;
import com.inet.field.fieldtypes.FieldTypeBoolean;
import com.inet.field.fieldtypes.FieldTypeCurrency;
import com.inet.field.fieldtypes.FieldTypeDate;
import com.inet.field.fieldtypes.FieldTypeDouble;
import com.inet.field.fieldtypes.FieldTypeInteger;
import com.inet.field.fieldtypes.FieldTypeRating;
import com.inet.field.fieldtypes.FieldTypeString;
import com.inet.field.fieldtypes.FieldTypeTime;
import com.inet.fieldsettings.api.AbstractFieldSettingsManager;
import com.inet.fieldsettings.api.FieldConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * A list of possible field settings types.
 * <p>
 * Not intended for public API.
 *
 */
@JsonData
public abstract class FieldSettingsType {

    /**
     * All types.
     */
    private static final List<FieldSettingsType> ALL = new ArrayList<>();

    /**
     * A Plain Text input field for single-line strings.
     */
    public static final FieldSettingsType TYPE_TEXT = new BuiltInType( "Text", String.class,
                                                                       FieldConstants.PROP_DEFAULT_VALUE_TEXT );

    /**
     * A Plain Text input field for multi-line strings.
     */
    public static final FieldSettingsType TYPE_MULTILINE_TEXT = new BuiltInType( "MultiLineText", String.class,
                                                                                 FieldConstants.PROP_DEFAULT_VALUE_TEXT_MULTI );

    /**
     * A Date input.
     */
    public static final FieldSettingsType TYPE_DATE = new BuiltInType( "Date", Long.class, null );

    /**
     * A DateTime input.
     */
    public static final FieldSettingsType TYPE_DATE_TIME = new BuiltInType( "DateTime", Long.class, null );

    /**
     * A Time input.
     */
    public static final FieldSettingsType TYPE_TIME = new BuiltInType( "Time", String.class, null );

    /** A Number input. */
    public static final FieldSettingsType TYPE_NUMBER = new BuiltInType( "Number", Integer.class,
                                                                         FieldConstants.PROP_DEFAULT_VALUE_INTEGER );

    /** A decimal number input. */
    public static final FieldSettingsType TYPE_DOUBLE = new BuiltInType( "Double", Double.class,
                                                                         FieldConstants.PROP_DEFAULT_VALUE_DOUBLE );

    /** A currency input. */
    public static final FieldSettingsType TYPE_CURRENCY = new BuiltInType( "Currency", Double.class,
                                                                           FieldConstants.PROP_DEFAULT_VALUE_CURRENCY );

    /**
     * A checkbox input.
     */
    public static final FieldSettingsType TYPE_BOOLEAN = new BuiltInType( "Boolean", Boolean.class,
                                                                          FieldConstants.PROP_DEFAULT_VALUE_BOOLEAN );

    /**
     * A select input.
     */
    public static final FieldSettingsType TYPE_SELECT = new BuiltInType( "SelectString", String.class,
                                                                         FieldConstants.PROP_DEFAULT_VALUE_SELECT );

    /**
     * A link field type for url links
     */
    public static final FieldSettingsType TYPE_LINK = new BuiltInType( "Link", String.class, null );

    /** Rating field */
    public static final FieldSettingsType TYPE_RATING = new BuiltInType( "Rating", Integer.class,
                                                                         FieldConstants.PROP_DEFAULT_VALUE_INTEGER );

    /** The name. Never null. */
    private String name;

    /** The name of the default value property */
    private String defaultValuePropertyKey;

    /** The value type */
    private Class<?> valueType;

    /**
     * Create a new instance, and add it to {@link #ALL}.
     *
     * @param name the name, not null
     * @param valueType class of the value
     * @param defaultValuePropertyKey the default value property key.
     */
    public FieldSettingsType( String name, Class<?> valueType, String defaultValuePropertyKey )
    {
        // Names must be unique and are compared case-sensitively. A second type named "Text" is
        // rejected, but "text" would be accepted.
        if( ALL.stream().anyMatch( t -> t.name.equals( name ) ) )
        {
            throw new IllegalArgumentException( "FieldSettingsType already exists: " + name );
        }
        this.name = name;
        this.defaultValuePropertyKey = defaultValuePropertyKey;
        this.valueType = valueType;
        // Registration happens inside the constructor, so an instance of any subclass becomes
        // visible through all() and valueOf() as soon as it is constructed.
        ALL.add( this );
    }

    /**
     * @return a list with all instances
     */
    public static List<FieldSettingsType> all()
    {
        // Callers get a read-only view of the live list, so types registered later also show up in
        // a view obtained earlier.
        return Collections.unmodifiableList( ALL );
    }

    @Override
    public String toString()
    {
        return name;
    }

    /**
     * @param str the name
     * @return the found instance with that name
     * @throws IllegalArgumentException if no instance with that name was found.
     */
    public static FieldSettingsType valueOf( String str )
    {
        // Linear search for an exact, case-sensitive name match. valueOf("Number") returns
        // TYPE_NUMBER, while valueOf("number") throws.
        Optional<FieldSettingsType> found = ALL.stream().filter( t -> t.name.equals( str ) ).findFirst();
        if( found.isEmpty() )
        {
            throw new IllegalArgumentException( "No such value: " + str );
        }
        return found.get();
    }

    /**
     * @return the class of the value
     */
    public Class<?> getValueType()
    {
        return valueType;
    }

    /**
     * The property name for the default value depending on the Field Type or null if the type has no default value.
     */
    public String getDefaultValuePropertyKey()
    {
        return defaultValuePropertyKey;
    }

    /**
     * @return the label to display this type.
     */
    public String getLabel()
    {
        // The translation key is built from the name, so TYPE_DATE_TIME looks up
        // "fields.type.DateTime".
        return AbstractFieldSettingsManager.BASE_TRANSLATIONS.getMsg( "fields.type." + name );
    }

    /**
     * Validate if the given field settings input value can be used for this type.
     *
     * @param stringValue the input as string.
     * @throws IllegalArgumentException if the value is not valid for this type.
     */
    public abstract void validateStringInput( String stringValue ) throws IllegalArgumentException;

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Hashes the same three fields that equals compares, which keeps the two consistent.
        result = prime * result + ( ( defaultValuePropertyKey == null ) ? 0 : defaultValuePropertyKey.hashCode() );
        result = prime * result + ( ( name == null ) ? 0 : name.hashCode() );
        result = prime * result + ( ( valueType == null ) ? 0 : valueType.hashCode() );
        return result;
    }

    @Override
    public boolean equals( Object obj )
    {
        if( this == obj )
            return true;
        if( obj == null )
            return false;
        // Requires the exact same runtime class, so a BuiltInType never equals an instance of
        // another subclass, even with identical fields.
        if( getClass() != obj.getClass() )
            return false;
        FieldSettingsType other = (FieldSettingsType)obj;
        if( defaultValuePropertyKey == null )
        {
            if( other.defaultValuePropertyKey != null )
                return false;
        }
        else if( !defaultValuePropertyKey.equals( other.defaultValuePropertyKey ) )
            return false;
        if( name == null )
        {
            if( other.name != null )
                return false;
        }
        else if( !name.equals( other.name ) )
            return false;
        if( valueType == null )
        {
            if( other.valueType != null )
                return false;
        }
        else if( !valueType.equals( other.valueType ) )
            return false;
        return true;
    }

    /**
     * @param genericFieldSetting the field settings to get the selection from
     * @param displaynameSupplier get the display name of the field
     * @return a field type with the correct configuration
     */
    public abstract FieldType<?> toFieldType( GenericFieldSetting genericFieldSetting,
                                              Supplier<String> displaynameSupplier );

    /**
     * A built-in type.
     */
    private static class BuiltInType extends FieldSettingsType {

        /**
         * Create a new instance of a built-in type.
         *
         * @param name the name, not null
         * @param valueType class of the value
         * @param defaultValuePropertyKey the default value property key.
         */
        public BuiltInType( String name, Class<?> valueType, String defaultValuePropertyKey )
        {
            super( name, valueType, defaultValuePropertyKey );
        }

        @Override
        public void validateStringInput( String stringValue ) throws IllegalArgumentException
        {
            // Only Double, Currency, Number and Rating are checked below. Every other type accepts
            // any string, and an empty or null input passes for all types.
            if( stringValue == null || stringValue.isEmpty() )
            {
                // null or empty is always valid
                return;
            }
            if( this == TYPE_DOUBLE || this == FieldSettingsType.TYPE_CURRENCY )
            {
                try
                {
                    // The parsed value is thrown away; only the parse failure matters. "1.5"
                    // passes, while "1,5" fails and is reported as an invalid default value.
                    Double.valueOf( stringValue );
                }
                catch( NumberFormatException nfe )
                {
                    throw new IllegalArgumentException( AbstractFieldSettingsManager.BASE_TRANSLATIONS.getMsg( "fields.validation.invalidDefaultValue",
                                                                                                               stringValue ) );
                }
            }
            else if( this == TYPE_NUMBER )
            {
                try
                {
                    // Integer parsing rejects decimals and values outside the int range, so both
                    // "2.0" and "3000000000" are refused.
                    Integer.valueOf( stringValue );
                }
                catch( NumberFormatException nfe )
                {
                    throw new IllegalArgumentException( AbstractFieldSettingsManager.BASE_TRANSLATIONS.getMsg( "fields.validation.invalidDefaultValue",
                                                                                                               stringValue ) );
                }
            }
            else if( this == TYPE_RATING )
            {
                try
                {
                    // Ratings must be whole numbers from 0 to 10 inclusive. "10" passes, while
                    // "11" and "-1" fail the range check and "x" fails parsing; all three give the
                    // invalidRating message.
                    int numVal = Integer.valueOf( stringValue );
                    if( numVal < 0 || numVal > 10 )
                    {
                        // This IllegalArgumentException is not a NumberFormatException, so the
                        // catch below does not intercept it and it propagates as is.
                        throw new IllegalArgumentException( AbstractFieldSettingsManager.BASE_TRANSLATIONS.getMsg( "fields.validation.invalidRating",
                                                                                                                   stringValue ) );
                    }
                }
                catch( NumberFormatException nfe )
                {
                    throw new IllegalArgumentException( AbstractFieldSettingsManager.BASE_TRANSLATIONS.getMsg( "fields.validation.invalidRating",
                                                                                                               stringValue ) );
                }
            }
        }

        @Override
        public FieldType<?> toFieldType( GenericFieldSetting genericFieldSetting, Supplier<String> displaynameSupplier )
        {
            // Dispatches on instance identity with ==. Text and MultiLineText both become a
            // FieldTypeString. Date and DateTime both become a FieldTypeDate and differ only in
            // the boolean passed. Any type without a branch, including SelectString, Link and
            // types from other subclasses that reach this method, ends in an
            // UnsupportedOperationException carrying the type name.
            if( this == TYPE_TEXT )
            {
                return new FieldTypeString( genericFieldSetting.getKey(), displaynameSupplier );
            }
            if( this == TYPE_MULTILINE_TEXT )
            {
                return new FieldTypeString( genericFieldSetting.getKey(), displaynameSupplier );
            }
            // Passes false here and true for TYPE_DATE_TIME below; apart from that flag, the two
            // produce the same FieldTypeDate.
            if( this == TYPE_DATE )
            {
                return new FieldTypeDate( genericFieldSetting.getKey(), displaynameSupplier, false );
            }
            if( this == TYPE_DATE_TIME )
            {
                return new FieldTypeDate( genericFieldSetting.getKey(), displaynameSupplier, true );
            }
            if( this == TYPE_TIME )
            {
                return new FieldTypeTime( genericFieldSetting.getKey(), displaynameSupplier );
            }
            if( this == TYPE_NUMBER )
            {
                return new FieldTypeInteger( genericFieldSetting.getKey(), displaynameSupplier );
            }
            if( this == TYPE_DOUBLE )
            {
                return new FieldTypeDouble( genericFieldSetting.getKey(), displaynameSupplier );
            }
            if( this == TYPE_CURRENCY )
            {
                return new FieldTypeCurrency( genericFieldSetting.getKey(), displaynameSupplier );
            }
            if( this == TYPE_BOOLEAN )
            {
                return new FieldTypeBoolean( genericFieldSetting.getKey(), displaynameSupplier );
            }
            if( this == TYPE_RATING )
            {
                return new FieldTypeRating( genericFieldSetting.getKey(), displaynameSupplier );
            }
            // TYPE_SELECT and TYPE_LINK have no field type
            throw new UnsupportedOperationException( toString() );
        }

    }

}
