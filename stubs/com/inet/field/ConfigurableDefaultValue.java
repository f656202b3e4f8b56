/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.field;

/** A field whose default value an administrator can configure. */
public interface ConfigurableDefaultValue {
    void setDefaultValue( String defaultValue );
}
