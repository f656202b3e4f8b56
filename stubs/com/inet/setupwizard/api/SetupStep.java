/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.setupwizard.api;

import java.util.Map;

import com.inet.shared.utils.Version;

/** A step of the setup wizard. */
public abstract class SetupStep {
    public abstract StepKey stepKey();

    public abstract String getStepDisplayName();

    public abstract boolean hasPendingTasks();

    public abstract Version getMigrationVersion();

    public abstract SetupStepPriority getPriority();

    public abstract InfoMessageGetter getExecutionInfoMessage( StepConfiguration stepConfig );

    public abstract void execute( StepConfiguration stepConfig, Map<String, String> params ) throws StepExecutionException;
}
