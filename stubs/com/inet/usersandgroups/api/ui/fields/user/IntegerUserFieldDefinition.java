/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.usersandgroups.api.ui.fields.user;

import com.inet.usersandgroups.api.UserField;

/** A user field with values of type Integer. */
public class IntegerUserFieldDefinition extends UserFieldDefinition<Integer> {
    public IntegerUserFieldDefinition( String groupKey, UserField<Integer> field, int priority ) {
        super( groupKey, field, "fieldtype_integer", priority );
    }
}
