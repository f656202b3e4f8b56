/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.permissions;

/** A permission of the host. */
public enum Permission {
    CONFIGURATION
}
