/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.field;

import com.inet.classloader.translations.TranslationKey;

/** A field whose label, description and order an administrator can configure. */
public interface ConfigurableField {
    String getFieldKey();

    /** @return the key of the configurable label, null if the label can't be configured */
    default TranslationKey getLabelTranslationKey() {
        return null;
    }

    TranslationKey getDescriptionBaseTranslationKey();

    int getPriority();

    void setSortPrio( int sortPrio );

    String getLabel();

    default String getDescription() {
        return null;
    }
}
