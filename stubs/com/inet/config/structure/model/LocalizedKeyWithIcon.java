/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.config.structure.model;

/** A key with its display name and icon. */
public class LocalizedKeyWithIcon extends LocalizedKey {
    private String iconPath;

    protected LocalizedKeyWithIcon() {
    }

    public LocalizedKeyWithIcon( String key, String displayName, String iconPath ) {
        super( key, displayName );
        this.iconPath = iconPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath( String iconPath ) {
        this.iconPath = iconPath;
    }
}
