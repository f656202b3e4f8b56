/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.shared.statistics.eventlog;

import java.util.ArrayList;
import java.util.List;

/** Describes an event log to the statistics: name, title and columns. */
public abstract class EventLogDescription {
    public abstract String getExtensionName();

    public abstract String getTitle();

    /** @return a new list of the generic columns: time, event, user, text, data */
    protected List<EventLogColumnDescription> getColumns() {
        List<EventLogColumnDescription> columns = new ArrayList<>();
        String[] names = { "time", "event", "user", "text", "data" };
        for( int i = 0; i < names.length; i++ ) {
            columns.add( new EventLogColumnDescription( null, "statistics.entry.eventlog." + names[i], 0, i + 1 ) );
        }
        return columns;
    }

    /** @return the columns the statistics shows */
    public List<EventLogColumnDescription> getColumnDescriptions() {
        return getColumns();
    }
}
