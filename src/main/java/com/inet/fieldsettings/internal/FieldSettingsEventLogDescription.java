/*
 * Describes the "fieldsettings" event log: its extension name, its translated title and its
 * columns. The columns start from the base description, drop the generic data column and add
 * columns for field kind and field key, which match the values FieldSettingsEvent.log passes along
 * with each entry.
 */
package com.inet.fieldsettings.internal;

import com.inet.fieldsettings.api.AbstractFieldSettingsManager;
import com.inet.shared.statistics.eventlog.EventLogColumnDescription;
import com.inet.shared.statistics.eventlog.EventLogDescription;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * A description for the history of all events.
 *
 */
public class FieldSettingsEventLogDescription extends EventLogDescription
{

    @Override
    public @Nonnull String getExtensionName()
    {
        return "fieldsettings";
    }

    @Override
    public @Nonnull String getTitle()
    {
        return AbstractFieldSettingsManager.BASE_TRANSLATIONS.getMsg( "statistics.entry.eventlog.fieldsettings" );
    }

    @Override
    protected @Nonnull List<EventLogColumnDescription> getColumns()
    {
        List<EventLogColumnDescription> columns = super.getColumns();
        // Removes at most the first column with the data key. The break stops the loop right after
        // the removal, so no index past it is read.
        for( int i = 0; i < columns.size(); i++ )
        {
            if( "statistics.entry.eventlog.data".equals( columns.get( i ).getKey() ) )
            {
                columns.remove( i );
                break;
            }
        }
        // The two new columns are added after all the inherited columns, field kind first and then
        // field key.
        columns.add( new EventLogColumnDescription( AbstractFieldSettingsManager.BASE_TRANSLATIONS,
                                                    "statistics.entry.eventlog.fieldkind",
                                                    258,
                                                    6 ) );
        columns.add( new EventLogColumnDescription( AbstractFieldSettingsManager.BASE_TRANSLATIONS,
                                                    "statistics.entry.eventlog.fieldkey",
                                                    258,
                                                    7 ) );
        return columns;
    }
}
