/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.logging;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The logs of the host by name. */
public class LogManager {
    private static final Map<String, Logger> LOGGERS = new ConcurrentHashMap<>();

    public static Logger getLogger( String name ) {
        return LOGGERS.computeIfAbsent( name, Logger::new );
    }

    public static Logger getConfigLogger() {
        return getLogger( "Configuration" );
    }

    public static Logger getApplicationLogger() {
        return getLogger( "Application" );
    }
}
