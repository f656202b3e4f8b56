/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.usersandgroups.api.ui.fields.user;

import com.inet.usersandgroups.api.UserField;

/** A user field with values of type Double. */
public class DoubleUserFieldDefinition extends UserFieldDefinition<Double> {
    public DoubleUserFieldDefinition( String groupKey, UserField<Double> field, int priority ) {
        super( groupKey, field, "fieldtype_double", priority );
    }
}
