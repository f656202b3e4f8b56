/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.setupwizard.api;

/** Gives the text shown while a step runs. */
@FunctionalInterface
public interface InfoMessageGetter {
    String getInfoMessage();
}
