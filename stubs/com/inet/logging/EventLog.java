/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.logging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import com.inet.usersandgroups.api.user.UserAccount;

/** An event log: each event is one line (log name, event, user, text, column values) in the host log. */
public class EventLog<E extends Enum<E>> {
    private static final Map<String, EventLog<?>> LOGS = new ConcurrentHashMap<>();

    private final String name;

    private final List<String> lines = new ArrayList<>();

    private EventLog( String name ) {
        this.name = name;
    }

    /** @return the log of that name, made on first use */
    @SuppressWarnings( "unchecked" )
    public static <E extends Enum<E>> EventLog<E> register( String name ) {
        return (EventLog<E>)LOGS.computeIfAbsent( name, EventLog::new );
    }

    public void log( E event, UserAccount executedBy, String text, Object data, Object... columns ) {
        String line = name + " | " + event.name() + " | " + ( executedBy == null ? "" : executedBy.getName() ) + " | " + text + " | "
                      + Arrays.stream( columns ).map( String::valueOf ).collect( Collectors.joining( " | " ) );
        synchronized( lines ) {
            lines.add( line );
        }
        LogManager.getLogger( "EventLog" ).info( line );
    }

    /** @return the lines logged so far */
    public List<String> getLines() {
        synchronized( lines ) {
            return new ArrayList<>( lines );
        }
    }
}
