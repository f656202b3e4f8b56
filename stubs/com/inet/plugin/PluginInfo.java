/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Describes a plug-in to the host. */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface PluginInfo {
    String group();
    String id();
    String version();
    String optionalDependencies() default "";
    String icon() default "";
    String flags() default "";
    String packages() default "";
}
