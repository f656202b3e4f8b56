package com.inet.fieldsettings;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import com.inet.fieldsettings.plugin.FieldSettingsServerPlugin;
import com.inet.fieldsettings.user.UserFieldSettingsManager;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.ServerPluginManager;

/**
 * Starts the stand-in host on a fresh data folder with all optional plug-ins and loads the plug-in
 * as the host does: registerHelp, registerExtension, init.
 */
public abstract class PluginTestBase
{
    @TempDir
    protected Path dataFolder;

    protected ServerPluginManager pluginManager;

    protected HelpProviderContainer help;

    /**
     * The loaded optional plug-ins.
     */
    protected String plugins = "remotegui;statistics;theme;setupwizard;maintenance";

    @BeforeEach
    public void startHost() throws Exception
    {
        System.setProperty( "host.datafolder", dataFolder.toString() );
        System.setProperty( "host.plugins", plugins );
        ServerPluginManager.reset();
        forgetManager();
        pluginManager = ServerPluginManager.getInstance();
        beforeInit();
        FieldSettingsServerPlugin plugin = new FieldSettingsServerPlugin();
        help = new HelpProviderContainer();
        plugin.registerHelp( help );
        plugin.registerExtension( pluginManager );
        plugin.init( pluginManager );
    }

    /**
     * Called after the host started and before the plug-in is loaded.
     */
    protected void beforeInit()
    {
    }

    /**
     * Drops the manager singleton, as a restart of the host would.
     */
    protected static void forgetManager() throws Exception
    {
        java.lang.reflect.Field field = UserFieldSettingsManager.class.getDeclaredField( "instance" );
        field.setAccessible( true );
        field.set( null, null );
    }
}
