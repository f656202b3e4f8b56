/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.classloader.translations;

/** A bundle of a plug-in in one language. */
public class BundleKey {
    public final String bundleName;
    public final String language;

    public BundleKey( String pluginId, String bundleName, String language ) {
        this.bundleName = bundleName;
        this.language = language;
    }
}
