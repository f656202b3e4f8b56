/*
 * Registers the field settings plugin with the server plugin manager and connects its parts to
 * other plugins. registerExtension always registers the user fields configuration structure, a
 * combined JavaScript file for the remotegui config app and the user field property extension. It
 * adds event log, stylesheet, theme, setup wizard and backup contributions only through
 * runIfPluginLoaded, each for the plugin it depends on. init initializes the
 * UserFieldSettingsManager singleton, while reset and restart change nothing.
 */
package com.inet.fieldsettings.plugin;

import com.inet.classloader.I18nMessages;
import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.fieldsettings.internal.FieldSettingsEventLogDescription;
import com.inet.fieldsettings.maintenance.UserFieldSettingsBackupTask;
import com.inet.fieldsettings.setup.FieldSettingsLabelsSetupStep;
import com.inet.fieldsettings.user.UserFieldSettingsManager;
import com.inet.fieldsettings.user.extension.UserFieldSettingsPropertyExtension;
import com.inet.fieldsettings.user.extension.UserFieldSettingsPropertyExtensionImpl;
import com.inet.fieldsettings.user.structure.UserFieldsConfigStructureProvider;
import com.inet.file.CombinedFileDescription;
import com.inet.file.FileCombiner;
import com.inet.maintenance.api.backup.BackupTask;
import com.inet.permissions.Permission;
import com.inet.plugin.Executable;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.help.ConfigHelpProvider;
import com.inet.setupwizard.api.SetupStep;
import com.inet.shared.statistics.eventlog.EventLogDescription;
import com.inet.theme.server.ThemeResource;

/**
 * server plugin that provides field settings.
 */
@PluginInfo(
             group = "system;administration",
             id = "fieldsettings",
             version = "26.10.216",
             optionalDependencies = "statistics;theme;setupwizard;maintenance",
             icon = "com/inet/fieldsettings/user/structure/custom_field_config_48.png",
             flags = "",
             packages = "com.inet.fieldsettings.api;com.inet.fieldsettings.user;com.inet.fieldsettings.structure")
public class FieldSettingsServerPlugin implements ServerPlugin {
    /** plugin id of the fieldSettings **/
    public static final String PLUGIN_ID = "fieldsettings";

    /**
     * Language resources that are bundled into the combined JavaScript file together with the two
     * renderer scripts.
     */
    private static final I18nMessages messages = new I18nMessages("com.inet.fieldsettings.structure.js.i18n.LanguageResources", FieldSettingsServerPlugin.class);

    @Override
    public void registerHelp( HelpProviderContainer helpProviderContainer )
    {
        // An anonymous subclass with an empty body registers a configuration help provider created
        // with Permission.CONFIGURATION.
        helpProviderContainer.add( new ConfigHelpProvider( "configuration", 9330, Permission.CONFIGURATION ) {
                  }
        );
    }

    /**
     * Registrations outside the runIfPluginLoaded blocks always happen; each block registers its
     * contribution only when the named plugin is loaded, so the rest of this plugin still
     * registers without those plugins.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void registerExtension( ServerPluginManager serverPluginManager )
    {
        // The manager is handed over as a supplier, so it is fetched only when the provider asks
        // for it.
        serverPluginManager.register( ConfigStructureProvider.class, new UserFieldsConfigStructureProvider(
                  () -> UserFieldSettingsManager.getInstance() ) );

        // Both renderer scripts and the message bundle are merged into one JavaScript resource,
        // registered for remotegui under the name configAppExtras.js.
        FileCombiner.CombinedFile scriptFile = new FileCombiner.CombinedFile( "application/x-javascript; charset=utf-8" );
        scriptFile.add( getClass(), "/com/inet/fieldsettings/structure/js/FieldSettingsPropertyRenderer.js" );
        scriptFile.add( getClass(), "/com/inet/fieldsettings/user/structure/js/UserFieldSettingsPropertyRenderer.js" );
        scriptFile.addMessages( messages );
        serverPluginManager.register( CombinedFileDescription.class, new CombinedFileDescription( "remotegui", "configAppExtras.js", scriptFile ) );
        serverPluginManager.register( UserFieldSettingsPropertyExtension.class, new UserFieldSettingsPropertyExtensionImpl() );
        // Event log descriptions are contributed only when the statistics plugin is loaded.
        serverPluginManager.runIfPluginLoaded("statistics",
                new Executable()
                {
                    @Override
                    public void execute()
                    {
                        serverPluginManager.register( EventLogDescription.class, new FieldSettingsEventLogDescription() );
                    }
                } );

        serverPluginManager.runIfPluginLoaded("remotegui", new Executable()
        {
            @Override
            public void execute()
            {
                // The default stylesheet for the field settings UI is added to remotegui's
                // combined defaulttheme.css.
                FileCombiner.CombinedFile styles = new FileCombiner.CombinedFile( "text/css" );
                // Inside the anonymous Executable, getClass() is the anonymous class; the absolute
                // resource path keeps the lookup independent of that class's package.
                styles.add( getClass(), "/com/inet/fieldsettings/user/structure/css/fieldsettingsdefault.css" );
                serverPluginManager.register( CombinedFileDescription.class,
                        new CombinedFileDescription( "remotegui", 107, "defaulttheme.css", styles ) );
            }
        } );

        serverPluginManager.runIfPluginLoaded("theme", new Executable()
        {
            @Override
            public void execute()
            {
                // Two LESS sources are registered for remotegui through the theme plugin: the
                // field settings styles and their sprites.
                serverPluginManager.register( ThemeResource.class, new ThemeResource( "remotegui",
                        getClass().getResource( "/com/inet/fieldsettings/user/structure/css/fieldsettings.less" ) ) );
                serverPluginManager.register( ThemeResource.class, new ThemeResource( "remotegui",
                        getClass().getResource( "/com/inet/fieldsettings/user/structure/css/fieldsettings-sprites.less" ) ) );
            }
        } );

        serverPluginManager.runIfPluginLoaded("setupwizard", new Executable() {
            @Override
            public void execute()
            {
                // The labels migration step is offered only when the setup wizard plugin is
                // loaded.
                serverPluginManager.register( SetupStep.class, new FieldSettingsLabelsSetupStep() );
            }
        });

        serverPluginManager.runIfPluginLoaded("maintenance", new Executable() {
            @Override
            public void execute()
            {
                // The backup task is registered only with the maintenance plugin present; its
                // backup and restore go through the same UserFieldSettingsManager singleton.
                serverPluginManager.register( BackupTask.class, new UserFieldSettingsBackupTask() );
            }
        });


    }

    @Override
    public void init( ServerPluginManager serverPluginManager )
    {
        // Initializes the shared manager that the structure provider, the backup task and the
        // setup step all work on.
        UserFieldSettingsManager.getInstance().init();
    }

    @Override
    public void reset()
    {
        // nothing to do

    }

    @Override
    public void restart()
    {
        // nothing to do

    }

}
