/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.usersandgroups;

import java.util.List;
import java.util.Set;

import com.inet.field.fieldtypes.FieldTypeFactory;
import com.inet.logging.LogManager;
import com.inet.logging.Logger;
import com.inet.plugin.DynamicExtensionManager;
import com.inet.usersandgroups.api.UserField;

/** The users and groups part of the host: its logger, its own fields and the registered user fields. */
public class UsersAndGroups {
    public static final Logger LOGGER = LogManager.getLogger( "UsersAndGroups" );

    /** Holds a value while the user is locked. */
    public static final UserField<Boolean> FIELD_USER_LOCKED = new UserField<>( "locked", "Locked", FieldTypeFactory.custom( null ), Boolean.class );

    /** @return the registered user field with that key, null if none */
    public static UserField<?> getFieldByKey( String key ) {
        if( FIELD_USER_LOCKED.getKey().equals( key ) ) {
            return FIELD_USER_LOCKED;
        }
        for( UserField<?> field : DynamicExtensionManager.getInstance().get( UserField.class ) ) {
            if( field.getKey().equals( key ) ) {
                return field;
            }
        }
        return null;
    }

    /**
     * @param reservedKeys the keys that fields of that class may not have
     * @param keys the keys to check
     * @param fieldClass the class of the fields
     * @throws IllegalArgumentException for the first reserved key, ignoring case
     */
    public static void throwIfKeysOfRegisteredFieldsCollideWithReservedKeys( Set<String> reservedKeys, List<String> keys, Class<?> fieldClass ) {
        for( String key : keys ) {
            if( key != null && reservedKeys.contains( key.toLowerCase() ) ) {
                throw new IllegalArgumentException( "The key '" + key + "' of a " + fieldClass.getSimpleName() + " is reserved." );
            }
        }
    }
}
