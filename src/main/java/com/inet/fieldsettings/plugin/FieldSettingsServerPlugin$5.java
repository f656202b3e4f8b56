package com.inet.fieldsettings.plugin;

import com.inet.fieldsettings.setup.FieldSettingsLabelsSetupStep;
import com.inet.plugin.Executable;
import com.inet.plugin.ServerPluginManager;
import com.inet.setupwizard.api.SetupStep;

/**
 * Registers the label migration setup step with the manager given at construction.
 */
class FieldSettingsServerPlugin$5 extends Executable {
    final ServerPluginManager manager;

    FieldSettingsServerPlugin$5(FieldSettingsServerPlugin plugin, ServerPluginManager manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        manager.register(SetupStep.class, new FieldSettingsLabelsSetupStep());
    }
}
