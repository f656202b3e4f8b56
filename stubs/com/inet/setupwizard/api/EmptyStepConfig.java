/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.setupwizard.api;

/** The configuration of a step that needs none. */
public class EmptyStepConfig implements StepConfiguration {
}
