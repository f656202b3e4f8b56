/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.id;

import java.util.UUID;

/** A unique id. */
public class GUID {
    private final String id;

    public GUID() {
        this( UUID.randomUUID().toString() );
    }

    public GUID( String id ) {
        this.id = id;
    }

    @Override
    public boolean equals( Object obj ) {
        return obj instanceof GUID && id.equals( ((GUID)obj).id );
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
