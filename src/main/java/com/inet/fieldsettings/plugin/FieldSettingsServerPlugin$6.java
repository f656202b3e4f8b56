package com.inet.fieldsettings.plugin;

import com.inet.fieldsettings.maintenance.UserFieldSettingsBackupTask;
import com.inet.maintenance.api.backup.BackupTask;
import com.inet.plugin.Executable;
import com.inet.plugin.ServerPluginManager;

/**
 * Registers the user field settings backup task with the manager given at construction.
 */
class FieldSettingsServerPlugin$6 extends Executable {
    final ServerPluginManager manager;

    FieldSettingsServerPlugin$6(FieldSettingsServerPlugin plugin, ServerPluginManager manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        manager.register(BackupTask.class, new UserFieldSettingsBackupTask());
    }
}
