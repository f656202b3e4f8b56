/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.field.fieldtypes;

import java.util.function.Supplier;

/** A field type with values of type Double. */
public class FieldTypeDouble extends FieldType<Double> {
    public FieldTypeDouble( String key, Supplier<String> displayNameSupplier ) {
        super( key, displayNameSupplier );
    }

    @Override
    protected Double parse( String value ) {
        return Double.valueOf( value );
    }
}
