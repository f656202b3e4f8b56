/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.lib.json;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonDeserializer;
import com.google.gson.ToNumberPolicy;
import com.inet.fieldsettings.api.model.FieldSettingsType;

/**
 * JSON through Gson. A {@link FieldSettingsType} is written as its name and read back through
 * {@link FieldSettingsType#valueOf(String)}. Transient fields are not written but are read, so that data
 * written by older versions still loads. Streams are flushed, never closed.
 */
public class Json {
    private static final Gson GSON = new GsonBuilder()
        .setObjectToNumberStrategy( ToNumberPolicy.LONG_OR_DOUBLE )
        .excludeFieldsWithModifiers( Modifier.STATIC )
        .addSerializationExclusionStrategy( new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField( FieldAttributes field ) {
                return field.hasModifier( Modifier.TRANSIENT );
            }

            @Override
            public boolean shouldSkipClass( Class<?> cls ) {
                return false;
            }
        } )
        .registerTypeHierarchyAdapter( FieldSettingsType.class, (JsonSerializer<FieldSettingsType>)( type, t, c ) -> new JsonPrimitive( type.toString() ) )
        .registerTypeHierarchyAdapter( FieldSettingsType.class, (JsonDeserializer<FieldSettingsType>)( json, t, c ) -> FieldSettingsType.valueOf( json.getAsString() ) )
        .create();

    public String toJson( Object value ) {
        return GSON.toJson( value );
    }

    public void toJson( Object value, OutputStream out ) throws IOException {
        Writer writer = new OutputStreamWriter( out, StandardCharsets.UTF_8 );
        GSON.toJson( value, writer );
        writer.flush();
    }

    public <T> T fromJson( String json, Class<T> type ) {
        return fromJson( json, (Type)type );
    }

    public <T> T fromJson( String json, Type type ) {
        try {
            return GSON.fromJson( json, type );
        } catch( JsonParseException | IllegalArgumentException e ) {
            throw new JsonException( e );
        }
    }

    public <T> T fromJson( InputStream in, Class<T> type ) {
        try {
            return GSON.fromJson( new InputStreamReader( in, StandardCharsets.UTF_8 ), type );
        } catch( JsonParseException | IllegalArgumentException e ) {
            throw new JsonException( e );
        }
    }
}
