/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.ResourceBundle;

import com.google.gson.JsonObject;
import com.inet.classloader.I18nMessages;

/** Joins resources into one file. */
public class FileCombiner {

    /** One combined file: the named resources one after the other, then the messages. */
    public static class CombinedFile {
        private final String contentType;
        private final StringBuilder content = new StringBuilder();

        public CombinedFile( String contentType ) {
            this.contentType = contentType;
        }

        /**
         * Adds a resource.
         * @param cls the class whose loader reads it
         * @param path the resource
         * @throws IllegalArgumentException if the resource is missing
         */
        public void add( Class<?> cls, String path ) {
            try( InputStream in = cls.getResourceAsStream( path ) ) {
                if( in == null ) {
                    throw new IllegalArgumentException( "Missing resource: " + path );
                }
                content.append( new String( in.readAllBytes(), StandardCharsets.UTF_8 ) ).append( '\n' );
            } catch( IOException e ) {
                throw new UncheckedIOException( e );
            }
        }

        /** Adds the messages of a bundle as the script object {@code i18n} keyed by message key. */
        public void addMessages( I18nMessages messages ) {
            ResourceBundle bundle = messages.getBundle();
            JsonObject json = new JsonObject();
            for( Enumeration<String> keys = bundle.getKeys(); keys.hasMoreElements(); ) {
                String key = keys.nextElement();
                json.addProperty( key, messages.getMsg( key ) );
            }
            content.append( "var i18n = Object.assign( window.i18n || {}, " ).append( json ).append( " );\n" );
        }

        public String getContent() {
            return content.toString();
        }
    }
}
