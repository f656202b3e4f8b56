/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.field.fieldtypes;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import com.inet.field.SelectOption;

/** A select field type with String values; the options come from a function of a filter. */
public class FieldTypeSelect_String extends FieldTypeSelect<String> {
    private final Function<String, List<SelectOption>> options;

    public FieldTypeSelect_String( String key, Supplier<String> displayNameSupplier, Function<String, List<SelectOption>> options ) {
        super( key, displayNameSupplier );
        this.options = options;
    }

    @Override
    public List<SelectOption> getSelectOptions( boolean withEmpty ) {
        List<SelectOption> result = new ArrayList<>();
        if( withEmpty ) {
            result.add( new SelectOption( "", "" ) );
        }
        result.addAll( options.apply( null ) );
        return result;
    }

    @Override
    protected String parse( String value ) {
        return value;
    }
}
