/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.usersandgroups.api.user;

import java.util.HashMap;
import java.util.Map;

import com.inet.id.GUID;
import com.inet.usersandgroups.api.UserField;

/** A user account with its field values; each change is stored at once. */
public class UserAccount {
    private final GUID id;
    private final String name;
    private final Map<String, Object> values;

    UserAccount( GUID id, String name, Map<String, Object> values ) {
        this.id = id;
        this.name = name;
        this.values = new HashMap<>( values );
    }

    public GUID getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** @return the stored value of the field, null if none */
    @SuppressWarnings( "unchecked" )
    public <V> V getValue( UserField<V> field ) {
        return (V)values.get( field.getKey() );
    }

    /** Stores the value of the field; null removes it. */
    public <V> void setValue( UserField<V> field, V value ) {
        if( value == null ) {
            values.remove( field.getKey() );
        } else {
            values.put( field.getKey(), value );
        }
        UserManager.getInstance().store( this );
    }

    Map<String, Object> getValues() {
        return values;
    }
}
