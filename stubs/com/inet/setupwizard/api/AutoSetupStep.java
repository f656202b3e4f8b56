/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.setupwizard.api;

/** A setup step that runs without asking the user. */
public abstract class AutoSetupStep extends SetupStep {
}
