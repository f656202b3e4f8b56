/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.lib.util;

/** String helpers. */
public class StringFunctions {
    public static boolean isEmpty( String str ) {
        return str == null || str.isEmpty();
    }
}
