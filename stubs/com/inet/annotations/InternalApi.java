/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a type as internal API. */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface InternalApi {
}
