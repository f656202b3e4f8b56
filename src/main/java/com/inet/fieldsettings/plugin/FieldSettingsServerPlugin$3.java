package com.inet.fieldsettings.plugin;

import com.inet.file.CombinedFileDescription;
import com.inet.file.FileCombiner;
import com.inet.plugin.Executable;
import com.inet.plugin.ServerPluginManager;

import java.net.URL;

/**
 * Registers the default stylesheet with the manager given at construction.
 */
class FieldSettingsServerPlugin$3 extends Executable {
    final ServerPluginManager manager;

    FieldSettingsServerPlugin$3(FieldSettingsServerPlugin plugin, ServerPluginManager manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        // Starts with no extra URLs; the css file is added next.
        FileCombiner.CombinedFile styles = new FileCombiner.CombinedFile("text/css", new URL[0]);
        styles.add(getClass(), "/com/inet/fieldsettings/user/structure/css/fieldsettingsdefault.css");
        // Combined into defaulttheme.css for remotegui with order value 107.
        manager.register(CombinedFileDescription.class,
                new CombinedFileDescription("remotegui", 107, "defaulttheme.css", styles));
    }
}
