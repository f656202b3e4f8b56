/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.usersandgroups.api.ui.fields.user;

import com.inet.usersandgroups.api.UserField;

/** A user field with text, shown with the given display type. */
public class StringUserFieldDefinition extends UserFieldDefinition<String> {
    public StringUserFieldDefinition( String groupKey, String displayTypeId, int priority, UserField<String> field ) {
        super( groupKey, field, displayTypeId, priority );
    }
}
