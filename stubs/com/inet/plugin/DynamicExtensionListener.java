/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.plugin;

import java.util.List;

/** Hears the changes of one extension class; gets the current extensions. */
public interface DynamicExtensionListener<T> {
    void extensionsChanged( List<T> extensions );
}
