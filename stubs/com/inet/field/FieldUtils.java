/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.field;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.stream.Collectors;

/** Helpers for fields. */
public class FieldUtils {

    /**
     * @param clazz a class that extends a generic class, such as a definition of String values
     * @return the first type argument found along its superclasses, null if none
     */
    public static Class<?> getValueTypeViaReflection( Class<?> clazz ) {
        for( Class<?> c = clazz; c != null; c = c.getSuperclass() ) {
            Type type = c.getGenericSuperclass();
            if( type instanceof ParameterizedType ) {
                Type arg = ((ParameterizedType)type).getActualTypeArguments()[0];
                if( arg instanceof Class ) {
                    return (Class<?>)arg;
                }
            }
        }
        return null;
    }

    /**
     * @param filter text that the label must contain (any case), null or empty for all
     * @param skip the number of matching options to skip
     * @param take the highest number of options to return
     * @param options all options
     * @return the page of matching options
     */
    public static SelectOptionResult getOptions( String filter, int skip, int take, List<SelectOption> options ) {
        String lower = filter == null ? "" : filter.toLowerCase();
        List<SelectOption> matching = options.stream().filter( o -> String.valueOf( o.getLabel() ).toLowerCase().contains( lower ) ).collect( Collectors.toList() );
        return new SelectOptionResult( matching.stream().skip( skip ).limit( take ).collect( Collectors.toList() ) );
    }
}
