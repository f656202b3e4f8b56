/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.field.fieldtypes;

import java.util.function.Supplier;

/** A field type with values of type String. */
public class FieldTypeTime extends FieldType<String> {
    public FieldTypeTime( String key, Supplier<String> displayNameSupplier ) {
        super( key, displayNameSupplier );
    }

    @Override
    protected String parse( String value ) {
        return value;
    }
}
