/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.setupwizard.api;

/** The configuration a setup step runs with. */
public interface StepConfiguration {
}
