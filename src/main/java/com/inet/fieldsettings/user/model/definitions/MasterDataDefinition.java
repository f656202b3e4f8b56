/*
 * Gives every master data definition shared defaults for the label translation key and for the
 * description derived from it. When the helpdesk plugin is loaded, the keys department and custom1
 * to custom6 take their translation from the helpdesk resources. Every other key, and every key
 * when helpdesk is not loaded, uses the fieldsettings user field bundle. In both cases the key is
 * "field." plus the field key.
 */
package com.inet.fieldsettings.user.model.definitions;

import com.inet.classloader.translations.TranslationKey;
import com.inet.field.ConfigurableField;
import com.inet.fieldsettings.user.UserFieldSettingsManager;
import com.inet.http.servlet.ClientLocale;
import com.inet.plugin.ServerPluginManager;

/**
 * All master data definitions types have this interface in common.
 *
 */
public interface MasterDataDefinition extends ConfigurableField
{

    @Override
    default String getDescription()
    {
        // The description key is the label key with ".description" appended, resolved in the
        // thread's client locale; for the field key custom1 this gives field.custom1.description.
        return UserFieldSettingsManager.USER_FIELD_TRANSLATIONS.getMsg_( ClientLocale.getThreadLocale(), getLabelTranslationKey().key + ".description", true );
    }

    /**
     * Override for first party master data fields to overwrite the translation key.
     * @return the translationKey
     */
    @Override
    default TranslationKey getLabelTranslationKey()
    {
        ServerPluginManager sm = ServerPluginManager.getInstance();
        if (sm.isPluginLoaded("helpdesk"))
        {
            switch( getFieldKey() )
            {
                case "department":
                case "custom1":
                case "custom2":
                case "custom3":
                case "custom4":
                case "custom5":
                case "custom6":
                    return new TranslationKey( "helpdesk", "com.inet.helpdesk.usersandgroups.i18n.LanguageResources", "en", "field." + getFieldKey() );
            }
        }
        return new TranslationKey( "fieldsettings", UserFieldSettingsManager.USER_FIELD_TRANSLATIONS.getBundle().getBaseBundleName(), "en", "field." + getFieldKey() );
    }
}
