package com.inet.fieldsettings.plugin;

import com.inet.plugin.Executable;
import com.inet.plugin.ServerPluginManager;
import com.inet.theme.server.ThemeResource;

/**
 * Registers the two less files as remotegui theme resources with the stored manager.
 */
class FieldSettingsServerPlugin$4 extends Executable {
    final ServerPluginManager manager;

    FieldSettingsServerPlugin$4(FieldSettingsServerPlugin plugin, ServerPluginManager manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        // getResource returns null when the file is not on the classpath.
        manager.register(ThemeResource.class,
                new ThemeResource("remotegui",
                        getClass().getResource("/com/inet/fieldsettings/user/structure/css/fieldsettings.less")));
        manager.register(ThemeResource.class,
                new ThemeResource("remotegui",
                        getClass().getResource("/com/inet/fieldsettings/user/structure/css/fieldsettings-sprites.less")));
    }
}
