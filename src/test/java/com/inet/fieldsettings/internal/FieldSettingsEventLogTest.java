/*
 * Checks the event log description that the plug-in registers, then drives one add, one change and
 * one delete of a custom user field through the list screen's save path. The lines written after a
 * count taken beforehand must be exactly one per event. A current user account is set for the
 * duration so each line can name it, and it is cleared again before the lines are compared.
 */
package com.inet.fieldsettings.internal;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.inet.fieldsettings.PluginTestBase;
import com.inet.logging.EventLog;
import com.inet.shared.statistics.eventlog.EventLogColumnDescription;
import com.inet.shared.statistics.eventlog.EventLogDescription;
import com.inet.usersandgroups.api.user.UserManager;

/**
 * J12: the event log description and the events of add, change and delete.
 */
public class FieldSettingsEventLogTest extends PluginTestBase
{
    @Test
    public void descriptionAndOneLinePerEvent()
    {
        EventLogDescription description = pluginManager.getOptionalInstance( EventLogDescription.class );
        assertEquals( "fieldsettings", description.getExtensionName() );
        assertEquals( "Field settings", description.getTitle() );
        List<EventLogColumnDescription> columns = description.getColumnDescriptions();
        // Column keys in display order; index 5, checked next, is the field key column, which
        // holds "phone" in each expected line.
        assertEquals( List.of( "statistics.entry.eventlog.time", "statistics.entry.eventlog.event", "statistics.entry.eventlog.user", "statistics.entry.eventlog.text",
                               "statistics.entry.eventlog.fieldkind", "statistics.entry.eventlog.fieldkey" ), columns.stream().map( EventLogColumnDescription::getKey ).collect( Collectors.toList() ) );
        assertEquals( "Field key", columns.get( 5 ).getTitle() );

        // The third column of each line names the current account, so "admin" must be the current
        // user before any save.
        UserManager.getInstance().setCurrentUserAccount( UserManager.getInstance().createUserAccount( "admin" ) );
        EventLog<?> log = EventLog.register( description.getExtensionName() );
        // Only lines after this count are compared, so lines already written, for example by
        // startup, do not affect the expected list.
        int logged = log.getLines().size();
        List<Map<String, String>> rows = rows();
        rows.add( newRow( "phone", "Text", "Phone" ) );
        saveList( rows );
        // Re-read after saving so the label edit is made on the row as it is now stored, not on
        // the new-row map that still carries field.isNew.
        rows = rows();
        row( rows, "phone" ).put( "fieldsettingsLabel", "{\"default\":\"Mobile\"}" );
        saveList( rows );
        // No host field is registered in this test, so clearing the list leaves only "phone" to
        // delete and exactly one delete line is expected.
        rows.clear();
        saveList( rows );
        UserManager.getInstance().setCurrentUserAccount( null );
        assertEquals( List.of( "fieldsettings | FieldAdded | admin | Field added | UserFields | phone",
                               "fieldsettings | FieldChanged | admin | Field changed | UserFields | phone",
                               "fieldsettings | FieldDeleted | admin | Field deleted | UserFields | phone" ), log.getLines().subList( logged, log.getLines().size() ) );
    }
}
