/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.setupwizard.api;

/** Where a setup step runs among the others. */
public class SetupStepPriority {
    public SetupStepPriority( int priority ) {
    }
}
