/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.field.fieldtypes;

import java.util.function.Supplier;

/** A field type for a time of day, kept as a String like a text field's value. */
public class FieldTypeTime extends FieldTypeString {
    public FieldTypeTime( String key, Supplier<String> displayNameSupplier ) {
        super( key, displayNameSupplier );
    }
}
