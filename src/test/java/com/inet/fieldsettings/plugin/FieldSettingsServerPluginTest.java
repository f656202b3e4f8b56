/*
 * Starts the plug-in with one host field registered and checks what it adds to the host: one help
 * provider, the config structure provider, property extension, event log description, setup step,
 * backup task, two theme resources and two combined client files. Each icon URL is opened to prove
 * it resolves. The combined script is written to the data folder and syntax-checked with node. The
 * host field must get a non-custom setting during init.
 */
package com.inet.fieldsettings.plugin;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.fieldsettings.PluginTestBase;
import com.inet.fieldsettings.user.UserFieldSettingsManager;
import com.inet.fieldsettings.user.extension.UserFieldSettingsPropertyExtension;
import com.inet.fieldsettings.user.structure.UserFieldsConfigStructureProvider;
import com.inet.file.CombinedFileDescription;
import com.inet.maintenance.api.backup.BackupTask;
import com.inet.plugin.DynamicExtensionManager;
import com.inet.setupwizard.api.SetupStep;
import com.inet.shared.statistics.eventlog.EventLogDescription;
import com.inet.theme.server.ThemeResource;
import com.inet.usersandgroups.api.ui.fields.FieldDefinition;

/**
 * J1: the plug-in registers its extensions and init creates the settings.
 */
public class FieldSettingsServerPluginTest extends PluginTestBase
{
    @Override
    protected void beforeInit()
    {
        // Registered before init, so init has a host field to create a setting for.
        DynamicExtensionManager.getInstance().register( FieldDefinition.class, hostDefinition( "title", 100 ) );
    }

    @Test
    public void startRegistersExtensionsAndInitCreatesSettings() throws Exception
    {
        // registerHelp added exactly one provider to the container created in restartHost.
        assertEquals( 1, help.getProviders().size() );
        assertTrue( pluginManager.getOptionalInstance( ConfigStructureProvider.class ) instanceof UserFieldsConfigStructureProvider );
        assertNotNull( pluginManager.getOptionalInstance( UserFieldSettingsPropertyExtension.class ) );
        assertNotNull( pluginManager.getOptionalInstance( EventLogDescription.class ) );
        assertNotNull( pluginManager.getOptionalInstance( SetupStep.class ) );
        assertNotNull( pluginManager.getOptionalInstance( BackupTask.class ) );
        List<ThemeResource> themes = pluginManager.get( ThemeResource.class );
        assertEquals( 2, themes.size() );
        themes.forEach( theme -> assertNotNull( theme.getResource() ) );
        // Opening and closing the stream fails with an exception if the URL points to no resource.
        pluginManager.getOptionalInstance( BackupTask.class ).getIconURL().openStream().close();
        pluginManager.getOptionalInstance( ConfigStructureProvider.class ).getCategoryIcon( "category.fields.user" ).openStream().close();

        List<CombinedFileDescription> files = pluginManager.get( CombinedFileDescription.class );
        // Expected file names in registration order; index 0 is the script read next.
        assertEquals( List.of( "configAppExtras.js", "defaulttheme.css" ), files.stream().map( CombinedFileDescription::getFileName ).collect( Collectors.toList() ) );
        String script = files.get( 0 ).getFile().getContent();
        // Both renderer declarations and the "fieldsettings.empty" key must be in the combined
        // script.
        assertTrue( script.contains( "var FieldSettingsRenderer" ) && script.contains( "var UserFieldSettingsRenderer" ) && script.contains( "\"fieldsettings.empty\":" ) );
        Path file = dataFolder.resolve( "configAppExtras.js" );
        Files.writeString( file, script );
        // node --check only parses the file without running it; node must be on the PATH, and its
        // output is shown through inheritIO.
        Process node = new ProcessBuilder( "node", "--check", file.toString() ).inheritIO().start();
        assertEquals( 0, node.waitFor(), "node --check of configAppExtras.js" );

        // A field registered by the host gets a setting that is not custom.
        assertFalse( UserFieldSettingsManager.getInstance().getSetting( "title" ).isCustom() );
    }
}
