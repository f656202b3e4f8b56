/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.usersandgroups.api;

import com.inet.field.Field;
import com.inet.field.fieldtypes.FieldType;
import com.inet.field.fieldtypes.FieldTypeFactory;
import com.inet.field.fieldtypes.FieldTypeString;

/** A field of the user accounts. Its type is built by {@link #createFieldType(Object)} from the factory's context. */
public class UserField<T> implements Field {
    private final String key;
    private final String label;
    private final Class<?> valueType;
    private final FieldType<T> fieldType;
    private T defaultValue;

    public UserField( String key, String label, FieldTypeFactory factory, Class<?> valueType ) {
        this.key = key;
        this.label = label;
        this.valueType = valueType;
        this.fieldType = createFieldType( factory.getContext() );
    }

    /**
     * @param context the context the factory was made with
     * @return the type of this field; the host's own fields are plain text
     */
    @SuppressWarnings( "unchecked" )
    public FieldType<T> createFieldType( Object context ) {
        return (FieldType<T>)new FieldTypeString( key, this::getLabel );
    }

    @Override
    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label != null ? label : key;
    }

    public boolean isCustomField() {
        return false;
    }

    @Override
    public Class<?> getValueType() {
        return valueType;
    }

    public FieldType<T> getFieldType() {
        return fieldType;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue( T defaultValue ) {
        this.defaultValue = defaultValue;
    }

    /** @return the field's tag in the search: its key */
    @Override
    public String getSearchTag() {
        return key;
    }
}
