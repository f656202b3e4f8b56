/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.maintenance.api.backup;

/** Receives the progress of a task in percent. */
public interface ProgressUpdater {
    void updateProgress( int percent );
}
