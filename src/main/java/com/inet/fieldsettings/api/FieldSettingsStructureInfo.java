/*
 * Abstract base that gives the structure browser a help key, a field kind label and icon keys for
 * registered and custom fields, all defined by subclasses. It also offers message lookup against
 * the I18nMessages bundle passed to the constructor.
 */
package com.inet.fieldsettings.api;

import com.inet.annotations.InternalApi;
import com.inet.classloader.I18nMessages;

/**
 * Not intended for public API.
 */
@InternalApi
public abstract class FieldSettingsStructureInfo {
    /** The translations. */
    private I18nMessages translations;

    /**
     * Create new {@link FieldSettingsStructureInfo}
     * 
     * @param baseTranslation the translations
     */
    public FieldSettingsStructureInfo( I18nMessages baseTranslation )
    {
        this.translations = baseTranslation;
    }

    /**
     * @return the help key for the structure browser page
     */
    public abstract String getHelpKey();

    /**
     * @return the field kind label for the structure browser
     */
    public abstract String getFieldKindLabel();

    /**
     * @return the icon key for the registered fields
     */
    public abstract String getIconKeyRegisteredField();

    /**
     * @return the icon key for the custom fields
     */
    public abstract String getIconKeyCustomField();

    /**
     * @param key the key
     * @param params the params
     * @return the translated key
     */
    public String translate( String key, Object... params )
    {
        // Delegates to the bundle stored by the constructor and passes params along, so a null
        // bundle makes every call fail here.
        return translations.getMsg( key, params );
    }
}
