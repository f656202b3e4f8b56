/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.field.fieldtypes;

import java.util.function.Supplier;

/** A date, or date and time, as milliseconds since 1970. */
public class FieldTypeDate extends FieldType<Long> {
    private final boolean withTime;

    public FieldTypeDate( String key, Supplier<String> displayNameSupplier, boolean withTime ) {
        super( key, displayNameSupplier );
        this.withTime = withTime;
    }

    /** @return whether the value is shown in the user's timezone */
    public boolean withTimezone() {
        return true;
    }

    @Override
    protected Long parse( String value ) {
        return Long.valueOf( value );
    }
}
