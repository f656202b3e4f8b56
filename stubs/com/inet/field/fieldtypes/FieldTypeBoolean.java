/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.field.fieldtypes;

import java.util.function.Supplier;

/** A field type with values of type Boolean. */
public class FieldTypeBoolean extends FieldType<Boolean> {
    public FieldTypeBoolean( String key, Supplier<String> displayNameSupplier ) {
        super( key, displayNameSupplier );
    }

    @Override
    protected Boolean parse( String value ) {
        return Boolean.valueOf( value );
    }
}
