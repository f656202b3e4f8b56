/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.maintenance.api.backup;

/** The state of a running backup or restore. */
public class BackupRunningStatus {
}
