/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.usersandgroups.api.ui.fields.values;

/** A value as the user interface shows it. */
public class FieldValue {
    private final Object value;
    private boolean visibleInPreview = true;
    private boolean enabled = true;

    public FieldValue( Object value ) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public boolean isVisibleInPreview() {
        return visibleInPreview;
    }

    public void setVisibleInPreview( boolean visibleInPreview ) {
        this.visibleInPreview = visibleInPreview;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled( boolean enabled ) {
        this.enabled = enabled;
    }
}
