/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.usersandgroups.api.ui.fields;

import com.inet.usersandgroups.api.ui.Type;

/** A field as the user interface shows it. */
public abstract class FieldDefinition {
    public abstract Type getGroupingType();

    public abstract String getFieldKey();
}
