/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.config.structure.model;

/** A key with its display name. */
public class LocalizedKey {
    private String key;
    private String displayName;

    protected LocalizedKey() {
    }

    public LocalizedKey( String key, String displayName ) {
        this.key = key;
        this.displayName = displayName;
    }

    public String getKey() {
        return key;
    }

    public String getDisplayName() {
        return displayName;
    }
}
