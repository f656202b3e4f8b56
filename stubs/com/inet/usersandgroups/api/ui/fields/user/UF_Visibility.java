/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.usersandgroups.api.ui.fields.user;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** The visibility of a user field: one instance per name. */
public final class UF_Visibility {
    public static final UF_Visibility VISIBLE_FOR_ALL = new UF_Visibility( "VISIBLE_FOR_ALL", "Visible for all" );
    public static final UF_Visibility VISIBLE_FOR_ADMINS = new UF_Visibility( "VISIBLE_FOR_ADMINS", "Visible for administrators" );
    public static final UF_Visibility COMPLETELY_HIDDEN = new UF_Visibility( "COMPLETELY_HIDDEN", "Completely hidden" );

    private static final List<UF_Visibility> VALUES = Arrays.asList( VISIBLE_FOR_ALL, VISIBLE_FOR_ADMINS, COMPLETELY_HIDDEN );

    private final String name;
    private final String label;

    private UF_Visibility( String name, String label ) {
        this.name = name;
        this.label = label;
    }

    public static Collection<UF_Visibility> values() {
        return VALUES;
    }

    /** @throws IllegalArgumentException for an unknown name */
    public static UF_Visibility valueOf( String name ) {
        return VALUES.stream().filter( v -> v.name.equals( name ) ).findFirst().orElseThrow( () -> new IllegalArgumentException( "No visibility " + name ) );
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return name;
    }
}
