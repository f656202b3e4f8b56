/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.plugin.help;

import com.inet.permissions.Permission;

/** Help of the configuration, shown to users with the given permission. */
public class ConfigHelpProvider {
    private final String name;
    private final int id;
    private final Permission permission;

    public ConfigHelpProvider( String name, int id, Permission permission ) {
        this.name = name;
        this.id = id;
        this.permission = permission;
    }
}
