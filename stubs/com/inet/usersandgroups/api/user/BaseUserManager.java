/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.usersandgroups.api.user;

import java.util.Set;

/** The base of the user manager. */
public abstract class BaseUserManager {
    /** Keys (lower case) that no registered user field may have. */
    public static final Set<String> RESERVED_FIELD_KEYS = Set.of( "userid", "locked", "loginname", "displayname", "email" );
}
