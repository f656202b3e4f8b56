/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.maintenance.api.backup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What a backup holds: the details each task puts. */
public class BackupContentInformation {
    private final Map<String, List<String>> taskDetails = new HashMap<>();

    public void putTaskDetails( String taskKey, List<String> details ) {
        taskDetails.put( taskKey, details );
    }

    public List<String> getTaskDetails( String taskKey ) {
        return taskDetails.get( taskKey );
    }
}
