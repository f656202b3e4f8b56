/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.thread;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Hands an event to each registered listener. */
public class EventDispatcher<L> {
    private final List<L> listeners = new CopyOnWriteArrayList<>();

    public void registerListener( L listener ) {
        listeners.add( listener );
    }

    public void unregisterListener( L listener ) {
        listeners.remove( listener );
    }

    public void dispatchEvent( Consumer<L> event ) {
        listeners.forEach( event );
    }
}
