/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.classloader.translations;

import java.util.Objects;

/** One translatable text: plug-in, bundle, language and key. */
public class TranslationKey {
    public final String pluginId;
    public final String bundleName;
    public final String language;
    public final String key;

    public TranslationKey( String pluginId, String bundleName, String language, String key ) {
        this.pluginId = pluginId;
        this.bundleName = bundleName;
        this.language = language;
        this.key = key;
    }

    @Override
    public boolean equals( Object obj ) {
        return obj instanceof TranslationKey && toString().equals( obj.toString() );
    }

    @Override
    public int hashCode() {
        return Objects.hash( pluginId, bundleName, language, key );
    }

    @Override
    public String toString() {
        return pluginId + "/" + bundleName + "/" + language + "/" + key;
    }
}
