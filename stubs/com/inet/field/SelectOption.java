/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.field;

import com.inet.config.structure.model.LocalizedKey;
import com.inet.config.structure.model.LocalizedKeyWithIcon;

/** An option of a select field. */
public class SelectOption {
    private String value;
    private String label;
    private String iconPath;

    public SelectOption( String value, String label ) {
        this( value, label, null );
    }

    public SelectOption( String value, String label, String iconPath ) {
        this.value = value;
        this.label = label;
        this.iconPath = iconPath;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    /** @return the option as key and display name, with its icon if it has one */
    public LocalizedKey asLocalizedKey() {
        return iconPath == null ? new LocalizedKey( value, label ) : new LocalizedKeyWithIcon( value, label, iconPath );
    }
}
