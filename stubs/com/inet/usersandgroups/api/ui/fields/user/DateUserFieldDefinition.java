/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.usersandgroups.api.ui.fields.user;

import com.inet.usersandgroups.api.UserField;

/** A user field with a date, or date and time. */
public class DateUserFieldDefinition extends UserFieldDefinition<Long> {
    public DateUserFieldDefinition( String groupKey, UserField<Long> field, int priority, boolean withTime ) {
        super( groupKey, field, withTime ? "fieldtype_datetime" : "fieldtype_date", priority );
    }
}
