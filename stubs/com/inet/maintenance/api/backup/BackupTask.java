/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.maintenance.api.backup;

import java.net.URL;
import java.nio.file.Path;

import com.inet.shared.utils.Version;

/** A part of the backup: writes its data into a folder and restores it from there. */
public interface BackupTask {
    String getKey();

    String getTitle();

    String getDescription();

    URL getIconURL();

    void execute( Path taskDirectory, BackupRunningStatus status, BackupContentInformation backupInformation, ProgressUpdater progressUpdater ) throws Throwable;

    void restore( Path taskDirectory, BackupRunningStatus status, ProgressUpdater progressUpdater, Version backupVersion ) throws Throwable;

    boolean isVersionSupportedForRestore( Version backupVersion );
}
