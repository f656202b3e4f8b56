/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.usersandgroups.api.ui.fields.user;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** The editability of a user field: one instance per name. */
public final class UF_Editability {
    public static final UF_Editability USERS_CAN_CHANGE = new UF_Editability( "USERS_CAN_CHANGE", "Users can change" );
    public static final UF_Editability ONLY_ADMINS_CAN_CHANGE = new UF_Editability( "ONLY_ADMINS_CAN_CHANGE", "Only administrators can change" );
    public static final UF_Editability NOBODY_CAN_CHANGE = new UF_Editability( "NOBODY_CAN_CHANGE", "Nobody can change" );

    private static final List<UF_Editability> VALUES = Arrays.asList( USERS_CAN_CHANGE, ONLY_ADMINS_CAN_CHANGE, NOBODY_CAN_CHANGE );

    private final String name;
    private final String label;

    private UF_Editability( String name, String label ) {
        this.name = name;
        this.label = label;
    }

    public static Collection<UF_Editability> values() {
        return VALUES;
    }

    /** @throws IllegalArgumentException for an unknown name */
    public static UF_Editability valueOf( String name ) {
        return VALUES.stream().filter( v -> v.name.equals( name ) ).findFirst().orElseThrow( () -> new IllegalArgumentException( "No editability " + name ) );
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return name;
    }
}
