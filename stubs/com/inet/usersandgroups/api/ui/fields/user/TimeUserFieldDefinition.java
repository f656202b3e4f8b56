/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.usersandgroups.api.ui.fields.user;

import com.inet.usersandgroups.api.UserField;

/** A user field with a time of day. */
public class TimeUserFieldDefinition extends UserFieldDefinition<String> {
    public TimeUserFieldDefinition( String groupKey, int priority, UserField<String> field ) {
        super( groupKey, field, "fieldtype_time", priority );
    }
}
