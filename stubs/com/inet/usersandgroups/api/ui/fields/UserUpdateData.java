/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.usersandgroups.api.ui.fields;

/** The data of one update of a user account. */
public class UserUpdateData {
}
