/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.shared.utils;

/** A dotted version such as 22.10, compared part by part as numbers. */
public class Version {
    private final int[] parts;

    public Version( String version ) {
        String[] split = version.split( "\\." );
        parts = new int[split.length];
        for( int i = 0; i < split.length; i++ ) {
            parts[i] = Integer.parseInt( split[i].replaceAll( "\\D.*", "" ).isEmpty() ? "0" : split[i].replaceAll( "\\D.*", "" ) );
        }
    }

    public boolean isHigherOrEquals( Version other ) {
        for( int i = 0; i < Math.max( parts.length, other.parts.length ); i++ ) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if( a != b ) {
                return a > b;
            }
        }
        return true;
    }
}
