/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.http.servlet;

import java.util.Locale;

/** The locale of the client that the current thread serves. */
public class ClientLocale {
    public static Locale getThreadLocale() {
        return Locale.ENGLISH;
    }
}
