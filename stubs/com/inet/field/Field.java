/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.field;

/** A field of the host's records, known by its key. */
public interface Field {
    /**
     * @param key a field key
     * @throws IllegalArgumentException if the key is not letters, digits and '_', starting with a letter
     */
    static void throwIfInvalidKey( String key ) {
        if( key == null || !key.matches( "[A-Za-z][A-Za-z0-9_]*" ) ) {
            throw new IllegalArgumentException( "Invalid field key '" + key + "': use letters, digits and '_', starting with a letter." );
        }
    }

    String getKey();

    Class<?> getValueType();

    /** @return the name of the field's tag in the search, null if it has none */
    String getSearchTag();
}
