/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.usersandgroups.api.ui.fields.user;

import com.inet.usersandgroups.api.UserField;

/** A user field with values of type String. */
public class EmailUserFieldDefinition extends UserFieldDefinition<String> {
    public EmailUserFieldDefinition( String groupKey, UserField<String> field, int priority ) {
        super( groupKey, field, "fieldtype_email", priority );
    }
}
