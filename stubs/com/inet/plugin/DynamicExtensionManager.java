/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Extensions that come and go at run time, with listeners per extension class. */
public class DynamicExtensionManager {
    private static DynamicExtensionManager instance = new DynamicExtensionManager();

    private final Map<Class<?>, List<Object>> extensions = new HashMap<>();

    private final Map<Class<?>, List<DynamicExtensionListener<?>>> listeners = new HashMap<>();

    public static DynamicExtensionManager getInstance() {
        return instance;
    }

    static void reset() {
        instance = new DynamicExtensionManager();
    }

    public <T> void register( Class<T> type, T extension ) {
        synchronized( this ) {
            extensions.computeIfAbsent( type, t -> new ArrayList<>() ).add( extension );
        }
        fire( type );
    }

    public <T> void unregister( Class<T> type, T extension ) {
        synchronized( this ) {
            extensions.getOrDefault( type, new ArrayList<>() ).remove( extension );
        }
        fire( type );
    }

    /** What plug-ins registered at start-up with the plug-in manager, followed by the dynamic registrations. */
    @SuppressWarnings( "unchecked" )
    public synchronized <T> List<T> get( Class<T> type ) {
        List<T> list = ServerPluginManager.getInstance().get( type );
        list.addAll( (List<T>)extensions.getOrDefault( type, new ArrayList<>() ) );
        return list;
    }

    public synchronized <T> void registerListener( Class<T> type, DynamicExtensionListener<? super T> listener ) {
        listeners.computeIfAbsent( type, t -> new ArrayList<>() ).add( listener );
    }

    @SuppressWarnings( { "unchecked", "rawtypes" } )
    private void fire( Class<?> type ) {
        List<DynamicExtensionListener<?>> list;
        synchronized( this ) {
            list = new ArrayList<>( listeners.getOrDefault( type, new ArrayList<>() ) );
        }
        for( DynamicExtensionListener listener : list ) {
            listener.extensionsChanged( get( type ) );
        }
    }
}
