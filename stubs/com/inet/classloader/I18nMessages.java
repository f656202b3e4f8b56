/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.classloader;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import com.inet.classloader.translations.ResourceManager;
import com.inet.http.servlet.ClientLocale;

/**
 * The messages of one bundle on the classpath, overlaid with the labels written through the
 * {@link ResourceManager}, in the thread's locale with English as fallback.
 */
public class I18nMessages {
    private final String bundleName;
    private final ClassLoader loader;

    public I18nMessages( String bundleName, Class<?> cls ) {
        this.bundleName = bundleName;
        this.loader = cls.getClassLoader();
    }

    public ResourceBundle getBundle() {
        return ResourceBundle.getBundle( bundleName, Locale.ROOT, loader );
    }

    public String getMsg( String key, Object... args ) {
        return getMsg( ClientLocale.getThreadLocale(), key, args );
    }

    public String getMsg( Locale locale, String key, Object... args ) {
        String msg = getMsg_( locale, key, true );
        if( msg == null ) {
            return key;
        }
        return args == null || args.length == 0 ? msg : new MessageFormat( msg, locale ).format( args );
    }

    /**
     * @param locale the language
     * @param key the key
     * @param nullIfMissing return null instead of the key for a missing text
     * @return the text
     */
    public String getMsg_( Locale locale, String key, boolean nullIfMissing ) {
        ResourceManager rm = ResourceManager.getInstance();
        String msg = rm.getWrittenLabels( bundleName, locale.getLanguage() ).getProperty( key );
        if( msg == null ) {
            try {
                msg = ResourceBundle.getBundle( bundleName, locale, loader, ResourceBundle.Control.getNoFallbackControl( ResourceBundle.Control.FORMAT_PROPERTIES ) ).getString( key );
            } catch( MissingResourceException e ) {
                msg = rm.getWrittenLabels( bundleName, "en" ).getProperty( key );
            }
        }
        return msg == null && !nullIfMissing ? key : msg;
    }
}
