/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.field.fieldtypes;

/** Says how a field builds its type: {@link #custom(Object)} lets the field build it from a context. */
public class FieldTypeFactory {
    private final Object context;
    private int searchPrio;

    private FieldTypeFactory( Object context ) {
        this.context = context;
    }

    public static FieldTypeFactory custom( Object context ) {
        return new FieldTypeFactory( context );
    }

    public FieldTypeFactory withSearchPrio( int searchPrio ) {
        this.searchPrio = searchPrio;
        return this;
    }

    public Object getContext() {
        return context;
    }
}
