/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.usersandgroups.api.ui;

/** What a field definition belongs to. */
public enum Type {
    user
}
