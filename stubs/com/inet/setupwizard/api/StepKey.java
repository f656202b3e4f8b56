/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.setupwizard.api;

/** The key of a setup step. */
public class StepKey {
    public StepKey( String key ) {
    }
}
