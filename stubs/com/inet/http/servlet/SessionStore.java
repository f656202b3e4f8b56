/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.http.servlet;

/** The session data of the host: the root URL is the setting (system property) {@code host.rooturl}. */
public class SessionStore {
    public static String getRootURL() {
        return System.getProperty( "host.rooturl", "http://localhost:9000/" );
    }
}
