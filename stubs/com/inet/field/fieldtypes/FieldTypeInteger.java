/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.field.fieldtypes;

import java.util.function.Supplier;

/** A field type with values of type Integer. */
public class FieldTypeInteger extends FieldType<Integer> {
    public FieldTypeInteger( String key, Supplier<String> displayNameSupplier ) {
        super( key, displayNameSupplier );
    }

    @Override
    protected Integer parse( String value ) {
        return Integer.valueOf( value );
    }
}
