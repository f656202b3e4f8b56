/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.usersandgroups.api.ui.fields.user;

import com.inet.usersandgroups.api.UserField;

/** A user field with values of type Boolean. */
public class BooleanUserFieldDefinition extends UserFieldDefinition<Boolean> {
    public BooleanUserFieldDefinition( String groupKey, UserField<Boolean> field, int priority ) {
        super( groupKey, field, "fieldtype_boolean", priority );
    }
}
