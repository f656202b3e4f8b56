/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.lib.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** A generic type such as Map&lt;String, String&gt; to read JSON into. */
public class JsonParameterizedType implements ParameterizedType {
    private final Class<?> rawType;
    private final Type[] arguments;

    public JsonParameterizedType( Class<?> rawType, Type... arguments ) {
        this.rawType = rawType;
        this.arguments = arguments;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return arguments.clone();
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
