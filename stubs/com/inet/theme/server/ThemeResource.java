/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.theme.server;

import java.net.URL;

/** A less file that a plug-in adds to the theme of an application. */
public class ThemeResource {
    private final String appName;
    private final URL resource;

    public ThemeResource( String appName, URL resource ) {
        this.appName = appName;
        this.resource = resource;
    }

    public URL getResource() {
        return resource;
    }
}
