/*
 * Saves two custom fields and a changed visibility on a host field, runs the backup task into a
 * folder, and checks its detail lines, progress values and the zip entry names. It then restarts
 * the host on an empty data folder where "room" is now registered by the host, and restores.
 * Custom entries come back except where a registered field already uses the key. A second test
 * checks the lowest backup version that restore accepts.
 */
package com.inet.fieldsettings.maintenance;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

import com.inet.fieldsettings.PluginTestBase;
import com.inet.fieldsettings.user.UserFieldSettingsManager;
import com.inet.maintenance.api.backup.BackupContentInformation;
import com.inet.maintenance.api.backup.BackupTask;
import com.inet.plugin.DynamicExtensionManager;
import com.inet.shared.utils.Version;
import com.inet.usersandgroups.api.ui.fields.FieldDefinition;

/**
 * J10: backup and restore of the user field settings.
 */
public class UserFieldSettingsBackupTaskTest extends PluginTestBase
{
    /**
     * Keys registered as host text fields before each plug-in start; it is reassigned before the
     * restart so the second start also registers "room".
     */
    private List<String> registered = List.of( "title" );

    @Override
    protected void beforeInit()
    {
        // Runs before the plug-in's init, so the manager finds these definitions at startup, each
        // with sort priority 100.
        registered.forEach( key -> DynamicExtensionManager.getInstance().register( FieldDefinition.class, hostDefinition( key, 100 ) ) );
    }

    @Test
    public void backupAndRestoreIntoAFreshDataFolder() throws Throwable
    {
        List<Map<String, String>> rows = rows();
        rows.add( newRow( "phone", "Text", "Phone" ) );
        rows.add( newRow( "room", "Number", "Room" ) );
        // "title" is a host field, so this visibility change gives it a stored, non-custom setting
        // that the backup must include.
        row( rows, "title" ).put( "users_visibility", "COMPLETELY_HIDDEN" );
        saveList( rows );

        Path backup = Files.createDirectories( dataFolder.resolve( "backup" ) );
        BackupContentInformation info = new BackupContentInformation();
        List<Integer> progress = new ArrayList<>();
        BackupTask task = pluginManager.getOptionalInstance( BackupTask.class );
        task.execute( backup, null, info, progress::add );
        // Three user fields (title, phone, room), of which the two added in the dialog are custom.
        assertEquals( List.of( "User fields: 3", "Custom user fields: 2" ), info.getTaskDetails( task.getKey() ) );
        // With three fields the expected values are the thirds of 100 truncated to whole numbers:
        // 100/3 = 33, 200/3 = 66, 300/3 = 100.
        assertEquals( List.of( 33, 66, 100 ), progress );
        List<String> entries = new ArrayList<>();
        try( ZipInputStream zip = new ZipInputStream( Files.newInputStream( backup.resolve( "userfieldsettings.zip" ) ) ) )
        {
            for( ZipEntry entry; (entry = zip.getNextEntry()) != null; )
            {
                entries.add( entry.getName() );
            }
        }
        // One entry per field, named by its key, in list order.
        assertEquals( List.of( "title", "phone", "room" ), entries );

        // restartHost reads this property again, so the restore goes into an empty data folder.
        System.setProperty( "host.datafolder", dataFolder.resolve( "fresh" ).toString() );
        registered = List.of( "title", "room" );
        restartHost();
        // The backup is declared as written by version 26.10, above the 22.10 limit checked in the
        // second test.
        pluginManager.getOptionalInstance( BackupTask.class ).restore( backup, null, p -> {}, new Version( "26.10" ) );
        UserFieldSettingsManager manager = UserFieldSettingsManager.getInstance();
        assertTrue( manager.getSetting( "phone" ).isCustom() );
        assertEquals( Map.of( "default", "Phone" ), manager.getSetting( "phone" ).getLabels( manager ) );
        assertEquals( "COMPLETELY_HIDDEN", manager.getSetting( "title" ).getSpecificProperty( "users_visibility" ) );
        // The host registered "room" before the restore, so the stored custom entry is skipped and
        // the field keeps the host's text type.
        assertFalse( manager.getSetting( "room" ).isCustom(), "a custom entry is not restored over a registered field" );
        assertEquals( "Text", manager.getSetting( "room" ).getType().toString() );
    }

    @Test
    public void restoreRefusesBackupsBefore22_10()
    {
        BackupTask task = pluginManager.getOptionalInstance( BackupTask.class );
        // The boundary: 22.9 is refused and 22.10 is the first accepted version.
        assertFalse( task.isVersionSupportedForRestore( new Version( "22.9" ) ) );
        assertTrue( task.isVersionSupportedForRestore( new Version( "22.10" ) ) );
    }
}
