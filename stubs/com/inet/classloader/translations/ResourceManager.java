/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.classloader.translations;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import com.inet.persistence.Persistence;
import com.inet.persistence.PersistenceEntry;

/**
 * The labels written at run time, kept per bundle and language in the persistence
 * ({@code translations/<bundle>/<language>}) over the bundles on the classpath.
 */
public class ResourceManager {
    private static final ResourceManager INSTANCE = new ResourceManager();

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    private static PersistenceEntry entry( String bundleName, String language ) {
        return Persistence.getRecoveryEnabledInstance().resolve( "translations" ).resolve( bundleName ).resolve( language );
    }

    /**
     * The labels written for a bundle in one language.
     * @param bundleName the bundle
     * @param language the language
     * @return the written labels, empty if none
     */
    public synchronized Properties getWrittenLabels( String bundleName, String language ) {
        Properties props = new Properties();
        PersistenceEntry entry = entry( bundleName, language );
        if( entry.exists() ) {
            try( InputStream in = entry.getInputStream() ) {
                props.load( in );
            } catch( IOException e ) {
                throw new UncheckedIOException( e );
            }
        }
        return props;
    }

    public synchronized void writeLabels( Map<TranslationKey, String> labels ) {
        labels.forEach( ( key, value ) -> {
            Properties props = getWrittenLabels( key.bundleName, key.language );
            if( value == null ) {
                props.remove( key.key );
            } else {
                props.setProperty( key.key, value );
            }
            try( OutputStream out = entry( key.bundleName, key.language ).getOutputStream() ) {
                props.store( out, null );
            } catch( IOException e ) {
                throw new UncheckedIOException( e );
            }
        } );
    }

    /**
     * The languages of a bundle: English for the bundle on the classpath, and each one with written labels.
     */
    public Set<String> getSupportedLanguages( String pluginId, String bundleName ) {
        Set<String> languages = new TreeSet<>();
        if( getClass().getResource( "/" + bundleName.replace( '.', '/' ) + ".properties" ) != null ) {
            languages.add( "en" );
        }
        Persistence.getRecoveryEnabledInstance().resolve( "translations" ).resolve( bundleName ).getChildren()
                   .forEach( child -> {
                       if( !getWrittenLabels( bundleName, child.getName() ).isEmpty() ) {
                           languages.add( child.getName() );
                       }
                   } );
        return languages;
    }

    /**
     * The labels of a bundle in one language: the classpath file of that language (English: the base file),
     * overlaid with the written ones.
     */
    public Properties getCurrentLabels( BundleKey bundleKey ) {
        Properties props = new Properties();
        String path = "/" + bundleKey.bundleName.replace( '.', '/' ) + ( "en".equals( bundleKey.language ) ? "" : "_" + bundleKey.language ) + ".properties";
        try( InputStream in = getClass().getResourceAsStream( path ) ) {
            if( in != null ) {
                props.load( in );
            }
        } catch( IOException e ) {
            throw new UncheckedIOException( e );
        }
        props.putAll( getWrittenLabels( bundleKey.bundleName, bundleKey.language ) );
        return props;
    }
}
