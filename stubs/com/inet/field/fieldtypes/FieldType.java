/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.field.fieldtypes;

import java.util.function.Supplier;

/** The type of a field: converts between strings and its values of type T. */
public abstract class FieldType<T> {
    private final String key;
    private final Supplier<String> displayNameSupplier;

    protected FieldType( String key, Supplier<String> displayNameSupplier ) {
        this.key = key;
        this.displayNameSupplier = displayNameSupplier;
    }

    /**
     * @param value the string form, null or empty for no value
     * @return the value, null for none
     * @throws IllegalArgumentException if the string is no value of this type
     */
    public T valueOf( String value ) {
        return value == null || value.isEmpty() ? null : parse( value );
    }

    protected abstract T parse( String value );

    /** @return the string form of a value, null for none */
    public String asString( Object value ) {
        return value == null ? null : value.toString();
    }
}
