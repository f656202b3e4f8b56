/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.persistence.spi;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Names of persistence entries. */
public class PersistenceHelper {
    /** @return the key as a safe entry name */
    public static String getName( String key ) {
        return URLEncoder.encode( key, StandardCharsets.UTF_8 ).replace( "*", "%2A" ).replace( ".", "%2E" );
    }

    /**
     * @param name a name
     * @throws IllegalArgumentException if it can't be an entry name
     */
    public static void checkName( String name ) {
        if( name == null || name.isEmpty() || name.equals( "." ) || name.equals( ".." ) || !name.matches( "[^/\\\\:*?\"<>|\\p{Cntrl}]+" ) ) {
            throw new IllegalArgumentException( "Invalid name: " + name );
        }
    }
}
