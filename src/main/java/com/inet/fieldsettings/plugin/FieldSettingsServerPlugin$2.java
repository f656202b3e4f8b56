package com.inet.fieldsettings.plugin;

import com.inet.fieldsettings.internal.b;
import com.inet.plugin.Executable;
import com.inet.plugin.ServerPluginManager;
import com.inet.shared.statistics.eventlog.EventLogDescription;

/**
 * Registers b as an event log description with the manager passed in.
 */
class FieldSettingsServerPlugin$2 extends Executable {
    final ServerPluginManager manager;

    FieldSettingsServerPlugin$2(FieldSettingsServerPlugin plugin, ServerPluginManager manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        // Uses the stored manager; the plugin argument is not kept.
        manager.register(EventLogDescription.class, new b());
    }
}
