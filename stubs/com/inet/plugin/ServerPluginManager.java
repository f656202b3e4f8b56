/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.plugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the extensions that plug-ins register, per extension class. The loaded plug-ins are the ids in the
 * setting (system property) {@code host.plugins}, separated by ';'.
 */
public class ServerPluginManager {
    private static ServerPluginManager instance = new ServerPluginManager();

    private final Map<Class<?>, List<Object>> extensions = new HashMap<>();

    public static ServerPluginManager getInstance() {
        return instance;
    }

    /** Starts the host anew with no extensions. */
    public static void reset() {
        instance = new ServerPluginManager();
        DynamicExtensionManager.reset();
    }

    public synchronized <T> void register( Class<T> type, T extension ) {
        extensions.computeIfAbsent( type, t -> new ArrayList<>() ).add( extension );
    }

    @SuppressWarnings( "unchecked" )
    public synchronized <T> List<T> get( Class<T> type ) {
        return new ArrayList<>( (List<T>)extensions.getOrDefault( type, new ArrayList<>() ) );
    }

    public <T> T getOptionalInstance( Class<T> type ) {
        List<T> list = get( type );
        return list.isEmpty() ? null : list.get( 0 );
    }

    public boolean isPluginLoaded( String pluginId ) {
        return Arrays.asList( System.getProperty( "host.plugins", "" ).split( ";" ) ).contains( pluginId );
    }

    public void runIfPluginLoaded( String pluginId, Executable executable ) {
        if( isPluginLoaded( pluginId ) ) {
            executable.execute();
        }
    }
}
