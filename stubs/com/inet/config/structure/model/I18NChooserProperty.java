/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.config.structure.model;

import java.util.Locale;

/** A property that chooses the language of the labels being edited. */
public class I18NChooserProperty extends ConfigProperty {
    public I18NChooserProperty( int order, String key, String value ) {
        super( order, key, "I18NChooser", null, value, null, null );
    }

    /**
     * @param language a language code such as "de"
     * @return the name of the language in English
     */
    public static String getDisplayLanguage( String language ) {
        return Locale.forLanguageTag( language ).getDisplayLanguage( Locale.ENGLISH );
    }
}
