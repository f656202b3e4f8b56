/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.field.fieldtypes;

import java.util.List;
import java.util.function.Supplier;

import com.inet.field.SelectOption;

/** A field type whose values are chosen from options. */
public abstract class FieldTypeSelect<T> extends FieldType<T> {
    protected FieldTypeSelect( String key, Supplier<String> displayNameSupplier ) {
        super( key, displayNameSupplier );
    }

    /**
     * @param withEmpty whether an empty option comes first
     * @return the options
     */
    public abstract List<SelectOption> getSelectOptions( boolean withEmpty );
}
