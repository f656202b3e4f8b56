/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.setupwizard.api;

/** Where a setup step runs among the others. */
public class SetupStepPriority {
    private final int priority;

    public SetupStepPriority( int priority ) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
